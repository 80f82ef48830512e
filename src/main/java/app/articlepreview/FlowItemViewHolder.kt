package app.articlepreview

import android.view.View
import app.articledetails.DisplayMode
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.Article

/**
 * A feed row that draws one kind of row model [T]: the feed hands every row a plain row model,
 * and this casts it once so the row's own bind gets its kind. unbind runs when the row is
 * recycled, to drop what the last bind attached (observers, adapters).
 */
// T has no upper bound so the typed bind does not erase to the same JVM signature as the plain one.
abstract class FlowItemViewHolder<T>(itemView: View) : BaseViewHolder(itemView) {

    abstract fun bind(
        service: Service,
        model: T,
        listener: ArticleListener,
        bindContext: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    )

    abstract fun unbind()

    @Suppress("UNCHECKED_CAST")
    final override fun bind(
        service: Service,
        model: Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) = bind(service, model as T, listener, cardBinder, layoutManager, mode)

    override fun recycle() = unbind()
}
