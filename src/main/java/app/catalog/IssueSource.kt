package app.catalog

import app.issue.IssueInfo
import com.evsanor.pressreader.android.core.Service

/**
 * A set of an issue's pages that a reader bookmarked or shared, opened, shared and linked to as
 * one piece. Its page numbers are filled in later, once the server has said which pages the set
 * holds.
 */
class IssueSource(pageSet: IssueInfo, val service: Service?) {

    @JvmField
    val id: String = pageSet.id

    // Changed in place, so a view holding the set sees the pages the server reports.
    @JvmField
    val pageNumbers: MutableSet<Int> = LinkedHashSet(pageSet.pages?.map { it.pageNumber } ?: emptyList())

    /**
     * A set the server knows nothing about (null) holds no pages.
     */
    fun setPages(pages: Set<Int>?) {
        pageNumbers.clear()
        if (pages != null) {
            pageNumbers.addAll(pages)
        }
    }

    /**
     * True when the set holds exactly these pages, so a selection of pages finds its set.
     */
    fun matches(pages: Set<Int>): Boolean = pageNumbers == pages

    // Java callers name the class through its companion.
    companion object
}
