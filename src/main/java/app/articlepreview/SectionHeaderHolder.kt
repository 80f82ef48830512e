/*
 * Section header holder that binds the header for any FeedArticleModel and restyles SectionModel
 * headers. The generic bind casts the model and hands it to bindModel, so any other Article type
 * throws a ClassCastException.
 */
package app.articlepreview

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.articledetails.DisplayMode
import layout.ArticlePreviewLayoutManager
import cards.ArticleCardBinder
import lq.Article
import lq.FeedArticleModel
import app.feed.SectionModel
import listeners.ArticleListener
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service

class SectionHeaderHolder(val containerView: View) : SectionHeaderViewHolder(containerView) {
    override fun bind(service: Service, model: Article, listener: ArticleListener, binder: ArticleCardBinder?, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        this.bindModel(service, model as FeedArticleModel, listener, articlePreviewLayoutManager, mode)
    }

    override fun bindModel(service: Service, model: FeedArticleModel, listener: ArticleListener, articlePreviewLayoutManager: ArticlePreviewLayoutManager, mode: DisplayMode) {
        val header = model.header
        bindHeader(header, listener)
        // This runs after bindHeader, so its size, text and visibility settings replace any that
        // bindHeader made on the same views.
        if (model is SectionModel) {
            val view = containerView
            val lp = (titleContainer.parent as View).layoutParams
            // The title's parent container wraps its content instead of keeping a fixed height.
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            val descriptionView = view.findViewById<TextView>(R.id.description)
            val textSize = view.context.resources.getDimension(R.dimen.section_header_font_large)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            titleView.text = null
            // The layout may have no description view; the ?. calls then skip it.
            descriptionView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, view.context.resources.getDimension(R.dimen.section_header_font_subtitle))
            descriptionView?.text = null
            descriptionView?.visibility = DEFAULT_VALUE
            labelView.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Used as a visibility value, where 0 equals View.VISIBLE.
         */
        const val DEFAULT_VALUE = 0
    }
}
