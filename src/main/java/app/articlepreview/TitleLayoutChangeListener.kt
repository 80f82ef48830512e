package app.articlepreview

import android.view.View
import lq.ArticleItem
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min

/**
 * The preview card's title and summary share four lines. Each time the summary's bounds change,
 * the limits are set again from the title's laid-out line count.
 */
class TitleLayoutChangeListener(
    private val titleLayoutState: Ref.ObjectRef<ArticleCardViewHolder2.TitleLayoutState>,
    private val owner: ArticlePreviewViewHolder,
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
        // A pass with the bounds of the last handled one changes nothing, so it ends here and the
        // limits set below do not start another round.
        if (state == titleLayoutState.element) {
            return
        }
        titleLayoutState.element = state

        val title = owner.title
        owner.summary?.let {
            it.maxLines = max(0, MAX_LINES - title.lineCount)
            it.visibility = if (it.maxLines > 0) View.VISIBLE else View.GONE
            ArticleCardViewHolder2.bindSummary(it, articleCardView.article)
        }
        title.maxLines = min(MAX_LINES, title.lineCount)
    }

    private companion object {
        const val MAX_LINES = 4
    }
}
