/*
 * Shows a similar-article card. It reuses ArticleCardViewHolder2's binding, then swaps in the
 * similar-article background, attaches title layout and attach-state listeners and caps the title
 * at five lines. It reports itself expandable but neither selectable nor dismissable. recycle
 * clears the title styling that binding applied.
 */
package app.articlepreview

import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.issue.Picture
import cards.ArticleCardBinder
import com.evsanor.arkansas.android.R
import app.articledetails.DisplayMode
import listeners.ArticleListener
import lq.ArticleItem
import layout.ArticlePreviewLayoutManager
import app.layout.ArticlePreviewUtils
import kotlin.jvm.internal.Ref

/**
 * Similar article card view holder.
 * Uses similar article background and allow only viewing the article.
 */
class SimilarArticleViewHolder(
    itemView: View
) : ArticleCardViewHolder2(itemView) {

    companion object {
        const val NO_VALUE = 0
    }

    /**
     * Reassigned on every bind with a fresh Ref holder and the bound item. Reading it before the
     * first bind throws, because it is lateinit.
     */
    internal lateinit var layoutChangeListener: TitleLayoutListener
    lateinit var expandedLayoutListener: ExpandedLayoutListener

    override fun recycle() {
        super.recycle()
        title.run {
            ArticlePreviewUtils.clearStyle(this)
        }
    }

    override fun bind(
        articleCardView: ArticleItem,
        listener: ArticleListener,
        articleBinder: ArticleCardBinder?,
        articlePreviewLayoutManager: ArticlePreviewLayoutManager,
        mode: DisplayMode
    ) {
        super.bind(articleCardView, listener, articleBinder, articlePreviewLayoutManager, mode)
        backgroundView?.run {
            background = ResourcesCompat.getDrawable(
                itemView.resources,
                R.drawable.search_results_article_similar_background,
                null
            )
        }
        layoutChangeListener = TitleLayoutListener(Ref.ObjectRef(), this, articleCardView)
        // expandedLayoutListener stays unassigned when the layout has no expanded view, so it must
        // not be read for such layouts.
        if (expandedView != null) {
            expandedLayoutListener = ExpandedLayoutListener(Ref.ObjectRef(), this, articleCardView)
        }

        val listener = AttachStateListener(this)
        title.run {
            addOnAttachStateChangeListener(listener)
            addOnLayoutChangeListener(layoutChangeListener)
            maxLines = 5
        }
    }

    /**
     * Keeps the image view's current layout params instead of deriving them from maxWidth and the
     * picture.
     */
    override fun getImageLayoutParams(maxWidth: Int, bestImage: Picture): ViewGroup.LayoutParams? {
        return imageView?.layoutParams
    }

    override fun isExpandable(): Boolean {
        return true
    }

    override fun isSelectable(): Boolean {
        return false
    }

    override fun isDismissable(): Boolean {
        return false
    }
}
