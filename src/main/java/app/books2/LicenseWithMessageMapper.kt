/*
 * Pairs each fetched licence with a fixed renewal notice, possibly null; createLicense uses it so
 * a RENEWED state's notice still reaches the dialog in openBook.
 */
package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import bookmodel.License
import bookmodel.LicenseMessage

class LicenseWithMessageMapper(val message: LicenseMessage?) : (License) -> LicenseeWithMessage {
    override fun invoke(it: License): LicenseeWithMessage = LicenseeWithMessage(
        license = it,
        bookRenewLicenseMessage = message
    )
}
