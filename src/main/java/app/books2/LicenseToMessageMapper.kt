/*
 * Wraps a licence as LicenseeWithMessage with no renewal notice, so a result built through it
 * opens without the notice dialog.
 */
package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import bookmodel.License

object LicenseToMessageMapper : (License) -> LicenseeWithMessage {
    override fun invoke(it: License): LicenseeWithMessage = LicenseeWithMessage(
        license = it,
        bookRenewLicenseMessage = null
    )
}
