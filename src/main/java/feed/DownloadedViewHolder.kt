package feed

import android.view.View
import app.articledetails.DisplayMode
import app.articlepreview.BaseViewHolder
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.publications.view.DownloadedView
import feedmodels.DownloadedModel
import listeners.ArticleListener
import layout.ArticlePreviewLayoutManager

/**
 * The view must be a DownloadedView, since bind casts itemView and throws ClassCastException
 * otherwise.
 */
class DownloadedViewHolder(view: View) : BaseViewHolder(view) {

    override fun recycle() {
    }

    /**
     * Only model.article reaches the view.
     */
    override fun bind(service: Service, model: lq.Article, listener: ArticleListener, cardBinder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        // The tree's holders take any feed row; this one is made only for its own kind.
        model as DownloadedModel
        (itemView as DownloadedView).bind(model.article)
    }
}
