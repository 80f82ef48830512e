package app.articlepreview

import android.view.View
import lq.ArticleItem
import kotlin.jvm.internal.Ref

/**
 * A similar-article card's expanded part sits under the summary; when the summary's bounds
 * change (its line limit was set again) the expanded part is laid out again to follow it.
 */
class ExpandedLayoutListener(
    private val layoutState: Ref.ObjectRef<ArticleCardViewHolder2.TitleLayoutState>,
    private val owner: SimilarArticleViewHolder,
    private val articleCardView: ArticleItem,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        val state = ArticleCardViewHolder2.TitleLayoutState(left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        if (state == layoutState.element) {
            return
        }
        layoutState.element = state
        owner.expandedView?.requestLayout()
    }
}
