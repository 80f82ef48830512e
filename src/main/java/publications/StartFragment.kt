package publications

import android.os.Bundle
import android.view.View
import app.articledetails.DisplayMode
import app.homefeed.HomeFeedAdapter
import app.homefeed2.HomeFeedProvider
import com.evsanor.pressreader.android.flow.base.FlowFragment

/**
 * The start screen when the home feed is on: the home feed's top stories in the flow's list.
 * "IS_HOME" marks it as the home route (back leaves the app from here).
 */
open class StartFragment : FlowFragment() {

    val isHome: Boolean
        get() = arguments?.getBoolean("IS_HOME", false) ?: false

    override fun getFlowType() = DisplayMode.TopNews

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The start feed asks for no article to be put in front of the others.
        adapter = HomeFeedAdapter(HomeFeedProvider(null), internalListener, viewModel.pdfDocumentController,
            viewModel.flowState, DisplayMode.TopNews, null)
        recyclerView?.adapter = adapter
    }

    companion object {
        @JvmStatic
        fun create(args: Bundle?) = StartFragment().apply { arguments = args }
    }
}
