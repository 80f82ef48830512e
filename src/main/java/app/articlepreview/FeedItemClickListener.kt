/*
 * Forwards a click to the listener's onSectionSelected with the section of the continue-reading
 * model it holds.
 */
package app.articlepreview

import android.view.View
import listeners.ArticleListener
import feed.ContinueReadingModel

class FeedItemClickListener(
    private val listener: ArticleListener,
    private val model: ContinueReadingModel
) : View.OnClickListener {

    override fun onClick(v: View?) {
        listener.onSectionSelected(model.section)
    }
}
