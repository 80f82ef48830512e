/*
 * A layout listener that runs once: on its first layout change it removes itself from the title
 * and splits `maxLines` between title and summary. When a summary exists, it is shown, filled with
 * the article's summary text, restyled and given the lines the title leaves free. Otherwise the
 * summary is hidden. Both branches then post a ViewRefresher for the title, summary, image
 * container and image, one millisecond later.
 */
package app.articlepreview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.issue.Article
import app.layout.ArticlePreviewUtils

/**
 * For [title] & [summary].
 *
 * Once the title is laid out, the summary gets the lines of [maxLines]
 * that the title leaves free.
 */
public class ArticleTextLayoutListener(
    private val title: TextView,
    private val summary: TextView?,
    private val divider: View,
    private val imageContainer: View,
    private val image: ImageView,
    private val content: Article,
    private val maxLines: Int,
) : View.OnLayoutChangeListener {

    //region [Variable]-------------------------------------------------------------
    private val showSummary: Boolean = true
    //endregion

    //region [Override]-------------------------------------------------------------
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        title.removeOnLayoutChangeListener(this)

        // `showSummary` is always true, so only a null summary reaches the else branch.
        if (showSummary && summary != null) {
            summary.visibility = View.VISIBLE

            val shared = ArticleBinder.shared
            // Example: with `maxLines` 5 and a 2-line title, the summary gets 3 lines.
            val lines = maxLines - title.lineCount

            summary.text = content.summaryText()
            summary.maxLines = lines
            ArticlePreviewUtils.resetStyle(summary)

            // Posting rather than refreshing inline defers the refresh until after the current
            // layout pass.
            title.postDelayed(ViewRefresher(title, summary, imageContainer, image), 1)
        } else {
            summary?.visibility = View.GONE

            val shared = ArticleBinder.shared
            title.postDelayed(ViewRefresher(title, summary, imageContainer, image), 1)
        }
    }
    //endregion
}
