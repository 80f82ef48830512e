package app.articlepreview

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.articledetails.DisplayMode
import app.issue.Article
import app.issue.Picture
import cards.ArticleCardBinder
import com.bumptech.glide.Glide
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import lq.ArticleItem

/**
 * The feed's card of one article: title, summary and picture, a tap opens the article. The card
 * layouts differ in which of these views they have, so every view but the title may be missing.
 */
open class ArticleCardViewHolder2(view: View) : BaseViewHolder(view) {

    val rootView: View = view

    // Every card shows a title; a layout without one gets it added, as the slots of a row do.
    val title: TextView = view.findViewById(R.id.title)
        ?: TextView(view.context).also {
            it.id = R.id.title
            (view as ViewGroup).addView(it)
        }

    val summary: TextView? = view.findViewById(R.id.description)
    val imageView: ImageView? = view.findViewById(R.id.image)
    val headerView: View? = view.findViewById(R.id.header)
    val sourceView: View? = view.findViewById(R.id.source)
    val backgroundView: View? = view.findViewById(R.id.background)

    // The part a card shows only when expanded; the feed's card layouts have none.
    open val expandedView: View? get() = null

    // The card's menu button; on a card without one the whole card is the action.
    val actionButton: View = view.findViewById(R.id.menu) ?: view

    // The row last bound, for the card's buttons that act on its article later.
    var articleItem: ArticleItem? = null
        private set

    // The row last bound, as the feed's card subclasses name it.
    val boundModel: ArticleItem? get() = articleItem

    /**
     * Called once by the adapter after it makes the card, before the first bind; cards that set
     * up views of their own at creation override it.
     */
    open fun initialize() {
    }

    // The feed adapters name the same creation hook attach().
    override fun attach() = initialize()

    // True when the bound article has no picture to lay the card out around (or nothing is bound).
    open fun hasNoBestImage(): Boolean = articleItem?.article?.bestImage == null

    open fun canShowImage(): Boolean = true

    open fun canShowVideo(): Boolean = true

    open fun canShowAudio(): Boolean = true

    // Cards that size their picture override this; the layout's own size is kept otherwise.
    open fun getImageLayoutParams(index: Int, bestImage: Picture): ViewGroup.LayoutParams? =
        imageView?.layoutParams

    open fun isExpandable(): Boolean = false

    open fun isSelectable(): Boolean = true

    open fun isDismissable(): Boolean = true

    final override fun bind(
        service: Service,
        model: lq.Article,
        listener: ArticleListener,
        cardBinder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        // The feed makes a card only for a row of one article.
        bind(service, model as ArticleItem, listener, cardBinder, layoutManager, mode)
    }

    open fun bind(
        service: Service,
        articleCardView: ArticleItem,
        listener: ArticleListener,
        binder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        bind(articleCardView, listener, binder, layoutManager, mode)
    }

    open fun bind(
        articleCardView: ArticleItem,
        listener: ArticleListener,
        binder: ArticleCardBinder?,
        layoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        articleItem = articleCardView
        val article = articleCardView.article ?: return

        title.text = article.getTitle(true)?.text
        summary?.let { bindSummary(it, article) }

        itemView.setOnClickListener { listener.onArticleClick(article) }
        if (actionButton !== itemView) {
            actionButton.setOnClickListener { listener.onArticleMenu(it, article) }
        }

        imageView?.let { image ->
            val picture = if (canShowImage()) layoutManager.findPicture(article) else null
            if (picture == null) {
                image.visibility = View.GONE
                return@let
            }
            image.visibility = View.VISIBLE
            getImageLayoutParams(0, picture)?.let { image.layoutParams = it }
            Glide.with(image).load(picture.getUrl()).into(image)
        }
    }

    override fun recycle() {
        clearData()
    }

    /** Drops the bound row and its picture; cards that redraw everything on bind keep them. */
    open fun clearData() {
        articleItem = null
        imageView?.let { Glide.with(it).clear(it) }
    }

    /**
     * Bounds of a card's text view at one layout pass; a pass with the bounds of the last one
     * needs no new line limits.
     */
    data class TitleLayoutState(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int,
        val oldLeft: Int,
        val oldTop: Int,
        val oldRight: Int,
        val oldBottom: Int
    ) {
        // The state before a first pass: every bound the given value (0), which no real pass matches.
        constructor(initial: Int) : this(initial, initial, initial, initial, initial, initial, initial, initial)
    }

    companion object {
        // The summary is the article's subtitle; an article without one leaves the view empty.
        @JvmStatic
        fun bindSummary(summary: TextView, article: Article) {
            summary.text = article.subtitle?.text
        }
    }
}
