package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import library.LibraryBookItem

/** Pairs the saved library item with the licence it was saved with (for ToOpenBookDetails). */
class PairWithDetailsLambda(
    private val licenseWithMessage: LicenseeWithMessage
) : (LibraryBookItem) -> Pair<LibraryBookItem?, LicenseeWithMessage?> {
    override fun invoke(item: LibraryBookItem): Pair<LibraryBookItem?, LicenseeWithMessage?> = Pair(item, licenseWithMessage)
}
