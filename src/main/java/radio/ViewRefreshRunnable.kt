/*
 * Runnable whose kind picks the work. Kind 0 asks the radio fragment to install TTS data with
 * 10000. Any other kind redraws and re-lays out the similar-article card's root, image, header and
 * source views, skipping any that are null.
 */
package radio

import app.articlepreview.SimilarArticleViewHolder

internal class ViewRefreshRunnable(
    private val kind: Int,
    private val target: Any
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val viewModel = target as RadioFragment
                viewModel.installTtsData(10000)
            }
            else -> {
                // Each view gets invalidate to redraw and requestLayout to be measured again.
                val cardView = target as SimilarArticleViewHolder
                cardView.rootView.invalidate()
                cardView.rootView.requestLayout()
                cardView.imageView?.invalidate()
                cardView.imageView?.requestLayout()
                cardView.headerView?.invalidate()
                cardView.headerView?.requestLayout()
                cardView.sourceView?.invalidate()
                cardView.sourceView?.requestLayout()
            }
        }
    }
}
