/*
 * Click handler that opens the page set menu, passing an IssueSource made from the page set and
 * the holder's service, together with the holder's contextMenuView.
 */
package app.articlepreview

import android.view.View
import app.issue.IssueInfo
import app.catalog.IssueSource
import listeners.ArticleListener

class PageSetClickListener(val listener: ArticleListener,
                           val pageSet: IssueInfo,
                           val holder: PageSetViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onPageSetMenu(IssueSource(pageSet, holder.service), holder.contextMenuView)
    }
}
