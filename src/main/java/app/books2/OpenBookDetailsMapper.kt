/*
 * Reduces OpenBookDetails to its licence and always drops the renewal notice, so a result mapped
 * through it carries no notice for the dialog.
 */
package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import app.books2.BookOpener.OpenBookDetails

object OpenBookDetailsMapper : (OpenBookDetails) -> LicenseeWithMessage {
    override fun invoke(it: OpenBookDetails): LicenseeWithMessage = LicenseeWithMessage(
        license = it.licenseWithMessage.license,
        bookRenewLicenseMessage = null
    )
}
