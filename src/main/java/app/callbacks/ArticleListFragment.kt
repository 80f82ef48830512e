package app.callbacks

import android.os.Bundle
import android.view.View
import app.articledetails.DisplayMode
import app.homefeed.HomeFeedAdapter
import app.homefeed2.CategoryFeedProvider
import app.homefeed2.CollectionFeedDataSource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

/**
 * One section of the feed (a category) as a flow list: the section's articles, paged from the
 * server, under the section's title. SectionFragment opens it with the service, the section and
 * the category id as arguments.
 */
class ArticleListFragment : FlowFragment() {

    override fun getFlowType() = DisplayMode.Category

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments ?: return
        val service = args.getSerializable("arg_service") as? Service
        val section = args.getParcelable<HomeFeedSection>("arg_section")
        // An empty category falls back to the section's own id.
        val category = args.getString("arg_category").takeUnless { it.isNullOrEmpty() } ?: section?.id
        if (service != null && section != null && category != null) {
            adapter = HomeFeedAdapter(
                CategoryFeedProvider(service, section, category, CollectionFeedDataSource.PAGE_SIZE),
                internalListener,
                viewModel.pdfDocumentController, viewModel.flowState,
                DisplayMode.Category,
                null
            )
            recyclerView?.adapter = adapter
        }
        setSpinnerTitle(section?.title)
    }
}
