/*
 * Adapts a LibraryBookItem to the Issue type: the year reports the book's cid, while the date
 * string and formatted date are empty and the date is the epoch.
 */
package library

import app.issue.Issue
import java.util.Date
import java.util.Locale

class LibraryBookDetails(private val book: LibraryBookItem) : Issue() {

    override fun getDateString(): String = ""
    override fun getDate() = Date(0L)
    override fun getYear(): String = book.cid
    override fun formatDate(value: String?, locale: Locale?): String = ""
}
