/*
 * Layout listener that recomputes the line limits whenever the observed bounds change, using a Ref
 * shared with its creator to hold the last seen bounds. On a change, the summary gets a five-line
 * budget minus the title's line count. It is then rebound, given the owner's expanded layout
 * listener, and the title is capped. Finally a ViewRefreshRunnable is posted.
 */
package app.articlepreview

import android.view.View
import lq.ArticleItem
import app.layout.ArticlePreviewUtils
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlin.math.min
import radio.ViewRefreshRunnable

/**
 * Recomputes the title and summary line limits whenever the layout bounds change.
 */
public class TitleLayoutListener(
    private val titleLayoutState: Ref.ObjectRef<ArticleCardViewHolder2.TitleLayoutState>,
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
        // Layout calls whose new and old bounds equal the stored state are skipped, so repeated
        // identical passes do no work.
        if (state != titleLayoutState.element) {
            titleLayoutState.element = state

            val s = owner.summary
            val t = owner.title
            val maxTitleLines = 5

            s?.let {
                // Example: a 2-line title leaves the summary 3 lines; a 7-line title leaves 0 and
                // is capped at 5.
                it.maxLines = max(0, maxTitleLines - t.lineCount)
                it.visibility = View.VISIBLE

                ArticlePreviewUtils.resetStyle(it)
                ArticleCardViewHolder2.bindSummary(it, articleCardView.article)

                // The owner's expanded listener is added again on every change of bounds.
                it.addOnLayoutChangeListener(owner.expandedLayoutListener)
            }

            t.maxLines = min(maxTitleLines, t.lineCount)
            // The refresh runs one millisecond later, after the current layout pass.
            t.postDelayed(ViewRefreshRunnable(1, owner), 1)
        }
    }
}
