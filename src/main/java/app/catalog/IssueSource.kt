package app.catalog

import app.issue.IssueInfo
import com.evsanor.pressreader.android.core.Service

/**
 * A set of an issue's pages that a reader bookmarked or shared, opened, shared and linked to as
 * one piece. Its page numbers are filled in later, once the server has said which pages the set
 * holds.
 */
class IssueSource(pageSet: IssueInfo, val service: Service?) {

    val id: String = pageSet.id

    var pageNumbers: Set<Int> = pageSet.pages?.map { it.pageNumber }?.toSet() ?: emptySet()
        private set

    /**
     * A set the server knows nothing about (null) holds no pages.
     */
    fun setPages(pages: Set<Int>?) {
        pageNumbers = pages ?: emptySet()
    }

    /**
     * True when the set holds exactly these pages, so a selection of pages finds its set.
     */
    fun matches(pages: Set<Int>): Boolean = pageNumbers == pages

    companion object
}
