package app.flow.listeners

import app.issue.Article
import tq.Comment

/**
 * The reader behind a flow: the flow's router hands it the article to show, a comment to open,
 * and asks it to refresh once the flow's stack changes.
 */
interface FlowReaderListener {

    /**
     * isTemp shows the article without making it the reader's current one; forceSetIssue makes the
     * reader switch to the article's issue even if another one is open.
     */
    // A screen that only opens comments (sections, similar stories) shows and refreshes nothing.
    fun showArticle(article: Article?, isTemp: Boolean, forceSetIssue: Boolean) {}

    fun showComment(article: Article, comment: Comment)

    fun refresh() {}
}
