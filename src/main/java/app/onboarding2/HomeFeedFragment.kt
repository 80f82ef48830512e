package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.catalog.IssueSource
import app.di2.AppContainer
import app.homefeed2.HomeFeedProvider
import app.issue.Article
import app.nortafen.NortaFenAdapter
import app.startup.AppInitializer
import homefeed.HomeFeedMode
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import layout.ArticlePreviewLayoutManager
import listeners.ArticleListener
import tq.Comment
import com.evsanor.arkansas.android.R

/**
 * The single home feed: the home feed's stories in one list (expanded, below the publications hub
 * when the home layout is PUBLICATIONS_AND_RSS), with pull-to-refresh and the choose-publications
 * prompt.
 */
class HomeFeedFragment : PublicationsOnboardingController() {

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /** Draws the hub's rows; the hub's state goes to it through HubStateObserver. */
    var hubAdapter: NortaFenAdapter? = null

    /** Takes the injected fields from the app's component, as MultipleRssHomeFragment does. */
    override fun onAttach(context: Context) {
        AppInitializer.instance?.component?.let {
            viewModelProvider = it.viewModelFactoryProvider.get()
            appConfiguration = it.coreComponent.library
            feedLoader = AppContainer.getInstance().settingsHolder
        }
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.findViewById(R.id.home_open_onboarding_container)
        loadingView = view.findViewById(R.id.home_loading_status_view)
        swipeRefreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).also {
            it.setOnRefreshListener(RefreshListener(this))
        }
        val metrics = view.resources.displayMetrics
        hubAdapter = NortaFenAdapter(
            false,
            HomeFeedProvider(null),
            ArticlePreviewLayoutManager(view.context, metrics.widthPixels, metrics.heightPixels),
            FeedListener(),
            true,
            CompletionCallback(this)
        )
        view.findViewById<RecyclerView>(R.id.home_feed_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = hubAdapter
        }
        bindViewModel()
    }

    override fun onViewBound() {
        viewModel.hubState.observe(viewLifecycleOwner, HubStateObserver(this))
    }

    /** What a flow opened over this screen asks of it when the reader switches back to a feed. */
    fun flowDetails(): FlowDetails = FlowDetails()

    inner class FlowDetails {
        /** Top news is the start of the home feed's list. */
        fun show(mode: HomeFeedMode) {
            when (mode) {
                HomeFeedMode.Top -> view?.findViewById<RecyclerView>(R.id.home_feed_list)?.scrollToPosition(0)
            }
        }
    }

    /** The feed's taps: articles open on this screen's router, sections as a section feed. */
    private inner class FeedListener : ArticleListener {
        override fun onSectionSelected(section: HomeFeedSection) = pageController.openSection(routerFragment, section)
        override fun onArticleClick(article: Article) = pageController.openArticle(routerFragment, article)
        override fun onArticleMenu(anchor: View, article: Article) = Unit
        override fun onArticleInfo(article: Article) = pageController.openArticle(routerFragment, article)
        override fun onPageSetMenu(item: IssueSource, anchor: View) = Unit
        override fun onArticleSave(article: Article) = Unit
        override fun onNewspaperOpen(info: NewspaperInfo) = Unit
        override fun onRefresh() = viewModel.refreshContent()
        override fun onFlowChanged(enablePullToRefresh: Boolean) {
            swipeRefreshLayout?.isEnabled = enablePullToRefresh
        }
        override fun onError(article: Article, clickedComment: Comment?) = Unit
        override fun openInReader(article: Article, url: String) = pageController.openArticle(routerFragment, article)
        override fun onRalraRo(article: Article) = pageController.openArticle(routerFragment, article)
        override fun onBack() {
            routerFragment?.handleBack()
        }
    }

    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(R.id.home_feed_list)?.adapter = null
        hubAdapter = null
        swipeRefreshLayout = null
        loadingView = null
        container = null
        super.onDestroyView()
    }
}
