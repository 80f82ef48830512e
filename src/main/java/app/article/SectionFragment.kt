/*
 * Hosts a category screen inside a flow router for one home feed section. It wires comment taps to
 * the comments popup and switches to category mode. It then navigates to an article list built
 * from the current service, the section and the category name. The Factory writes the same
 * argument keys that onViewCreated reads, so the two must change together.
 */
package app.article

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.articledetails.DisplayMode
import app.callbacks.ArticleListFragment
import app.flow.listeners.FlowReaderListener
import app.issue.Article
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import tq.Comment
import pages.CategoryPage

class SectionFragment : FlowRouterFragment() {

    /**
     * Back is always reported as handled, even when routerFragment is null and nothing navigates.
     */
    override fun handleBack(): Boolean {
        routerFragment?.navigateBack()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.listener = object : FlowReaderListener {
            override fun showComment(article: Article, comment: Comment) {
                showCommentsPopup(article, comment)
            }
        }

        // Without a "section" argument only the comment listener is set and no list is shown.
        arguments?.getParcelable<HomeFeedSection>("section")?.also { section ->
            applyMode(DisplayMode.Category, CategoryPage())
            // A missing category name becomes an empty string rather than null.
            val categoryName = arguments?.getString("categoryName").orEmpty()
            // With no current service the mode is applied but no article list is opened.
            service?.also { service ->
                navigateTo(
                    ArticleListFragment().apply {
                        arguments = bundleOf(
                            "arg_service" to service,
                            "arg_section" to section,
                            "arg_category" to categoryName
                        )
                    }
                )
            }
        }
    }

    object Factory {
        @JvmStatic
        fun create(
            homeFeedSection: HomeFeedSection,
            categoryName: String
        ): SectionFragment {
            return SectionFragment().apply {
                arguments = bundleOf(
                    "section" to homeFeedSection,
                    "categoryName" to categoryName
                )
            }
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
