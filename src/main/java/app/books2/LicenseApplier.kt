/*
 * Serves as the doOnSuccess callback in createLicense and writes a fetched licence onto its
 * library item through BookOpener.applyLicense, passing the item's own offline flag so that flag
 * stays as it was.
 */
package app.books2

import bookmodel.License
import library.LibraryBookItem

class LicenseApplier(
    private val libraryBookItem: LibraryBookItem,
    private val bookOpener: BookOpener
) : (License?) -> Unit {
    override fun invoke(license: License?) {
        bookOpener.applyLicense(libraryBookItem, license, libraryBookItem.isOfflineMode)
    }
}
