package app.onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.nortafen.NortaFenAdapter
import com.evsanor.arkansas.android.R

/**
 * The single home feed: the publications hub (featured titles, newspapers, categories) above the
 * home feed's stories in one list, with pull-to-refresh and the choose-publications prompt.
 */
class HomeFeedFragment : PublicationsOnboardingController() {

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /** Draws the hub's rows; the hub's state goes to it through HubStateObserver. */
    var hubAdapter: NortaFenAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.findViewById(R.id.home_open_onboarding_container)
        loadingView = view.findViewById(R.id.home_loading_status_view)
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).also {
            it.setOnRefreshListener(RefreshListener(this))
        }
        view.findViewById<RecyclerView>(R.id.home_feed_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = hubAdapter
        }
        bindViewModel()
    }

    override fun onViewBound() {
        viewModel.hubState.observe(viewLifecycleOwner, HubStateObserver(this))
    }

    override fun onDestroyView() {
        swipeRefreshLayout = null
        loadingView = null
        container = null
        super.onDestroyView()
    }
}
