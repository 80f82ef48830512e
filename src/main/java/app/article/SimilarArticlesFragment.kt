/*
 * Hosts the similar-articles screen inside a flow router. It wires comment taps to the comments
 * popup and switches to the similar display mode. It then navigates to a RalraRoFragment given the
 * same article.
 */
package app.article

import android.os.Bundle
import android.view.View
import app.articledetails.DisplayMode
import app.ralraro.RalraRoFragment
import app.flow.listeners.FlowReaderListener
import app.issue.Article
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import tq.Comment
import pages.CategoryPage

class SimilarArticlesFragment : FlowRouterFragment() {
    /**
     * This must be set before onViewCreated runs; if it is still null, the mode is applied but no
     * list is opened.
     */
    var article: Article? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.listener = object : FlowReaderListener {
            override fun showComment(article: Article, comment: Comment) {
                showCommentsPopup(article, comment)
            }
        }
        applyMode(DisplayMode.Similar, CategoryPage())
        article?.also { article ->
            navigateTo(RalraRoFragment().apply {
                this.article = article
            })
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
