/*
 * Binds a saved page set in two steps. bind stores the service and asks it for the set's issue
 * info, then handles the reply on the main thread. bindPageSet fills the title, masthead, page
 * direction, pages and context menu from the values it is given. The request lives in disposables,
 * and recycle clears it along with any masthead load, so a reply or image meant for an earlier set
 * never reaches a reused row.
 */
package app.articlepreview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.articledetails.DisplayMode
import app.di2.AppContainer
import app.issue.IssueInfo
import cards.ArticleCardBinder
import com.bumptech.glide.Glide
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article
import lq.ArticleItemModel

/**
 * A saved page set in the bookmarks list. The publication's name, masthead and reading direction
 * come from the issue's info (MastheadLoader); when that fails the set is still shown, without
 * them (LoadErrorHandler).
 */
class PageSetViewHolder(view: View) : BaseViewHolder(view) {

    val statusView: TextView = view.findViewById(R.id.title)
    val mastheadView: ImageView = view.findViewById(R.id.masthead)
    val pagesView: PageSetView = view.findViewById(R.id.pages_frame)
    val contextMenuView: View = view.findViewById(R.id.image_contextMenu)

    var service: Service? = null

    /**
     * Holds the issue-info request of the current bind, so recycle can drop a reply that arrives
     * after the row was reused.
     */
    private val disposables = CompositeDisposable()

    override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        this.service = service
        // The row's model must be an ArticleItemModel; any other model makes this cast throw.
        val pageSet = (model as ArticleItemModel).issueInfo
        val request = ApiRequest(service, "IssueInfo/GetIssueInfo/")
        request.addParam("issue", pageSet.getIssueId())
        // A reply without the publication's part fails in the loader and ends in the error path.
        disposables.add(request.get()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { MastheadLoader(this, pageSet, listener, layoutManager).invoke(it) }
            .subscribe({ }, { LoadErrorHandler(this, pageSet, listener, layoutManager).invoke(it) }))
    }

    fun bindPageSet(
        pageSet: IssueInfo,
        title: String?,
        mastheadUrl: String?,
        isRightToLeft: Boolean,
        listener: ArticleListener,
        layoutManager: ArticlePreviewLayoutManager
    ) {
        // A null title falls back to the set's nickname.
        statusView.text = title ?: pageSet.nickname
        // Without a masthead URL the masthead is GONE, so it takes no space in the row.
        if (mastheadUrl != null) {
            mastheadView.visibility = View.VISIBLE
            Glide.with(mastheadView).load(mastheadUrl).into(mastheadView)
        } else {
            mastheadView.visibility = View.GONE
        }
        // The account's catalog entry for the set's cid decides whether pages are shown as
        // subscribed; a missing entry counts as not subscribed.
        val subscribed = AppContainer.getInstance().accountProvider.findCatalogEntry(null, pageSet.cid)?.subscribed ?: false
        // Pages of a right-to-left issue read from the right.
        pagesView.layoutDirection = if (isRightToLeft) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        pagesView.setPages(pageSet.pages, pageSet.showPageNumbers(), subscribed, true, listener, layoutManager)
        contextMenuView.setOnClickListener(PageSetClickListener(listener, pageSet, this))
    }

    override fun recycle() {
        // clear, not dispose, keeps the container usable, so the next bind can add its request to
        // it.
        disposables.clear()
        // Stops a masthead load still in flight from landing on the reused row.
        Glide.with(mastheadView).clear(mastheadView)
    }
}
