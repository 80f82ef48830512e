/*
 * Turns the saved item and license pair into OpenBookDetails. If either half is null, a
 * NullPointerException is thrown, which fails the surrounding Single.
 */
package app.books2

import app.books2.BookOpener.LicenseeWithMessage
import app.books2.BookOpener.OpenBookDetails
import library.LibraryBookItem

object ToOpenBookDetails : Function1<Pair<LibraryBookItem?, LicenseeWithMessage?>, OpenBookDetails> {
    override fun invoke(pair: Pair<LibraryBookItem?, LicenseeWithMessage?>): OpenBookDetails {
        val (bookItem, licenseWithMessage) = pair
        return OpenBookDetails(bookItem!!, licenseWithMessage!!)
    }
}
