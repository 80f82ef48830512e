/*
 * Failure path beside MastheadLoader: it logs the error, then still binds the page set, with no
 * title, no masthead URL and left-to-right layout.
 */
package app.articlepreview

import layout.ArticlePreviewLayoutManager
import app.issue.IssueInfo
import logging.Logger2
import listeners.ArticleListener

class LoadErrorHandler(val holder: PageSetViewHolder,
                       val pageSet: IssueInfo, val listener: ArticleListener,
                       val layoutManager: ArticlePreviewLayoutManager) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        Logger2.logError(throwable)
        holder.bindPageSet(pageSet, null, null, false, listener, layoutManager)
    }

}
