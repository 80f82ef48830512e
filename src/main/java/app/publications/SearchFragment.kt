/*
 * Hosts the search screen. It takes its dependencies from the app component in onAttach, then in
 * setUpObservers builds the view model, starts the book load and wires each LiveData stream to an
 * update function. The lateinit factory must be set before the view model is built, which the
 * fragment lifecycle ensures because onAttach comes before view setup. Both user tab picks and
 * show-all requests from onArticleAction are reported to the ads framework. Programmatic switches
 * detach the tab listener so that only the show-all event is sent.
 */
package app.publications

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.books2.BookOpener
import app.catalog.hub.BeginLoadingLambda
import app.catalog.hub.EndLoadingLambda
import app.catalog.hub.SearchViewModel2 as SearchViewModel
import app.catalog2.CatalogService
import app.di2.AppContainer
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent
import app.router.RouterActions
import com.google.android.material.tabs.TabLayout
import com.evsanor.pressreader.android.publications.adapter.ArticleItemListener
import com.evsanor.pressreader.android.publications.adapter.SearchResultsAdapter
import com.evsanor.pressreader.android.publications.databinding.FragmentSearchBinding
import reader.BindingFragment

class SearchFragment : BindingFragment<FragmentSearchBinding>(), ArticleItemListener {

    /**
     * Registered with both routers in setUpObservers; its action does nothing.
     */
    val routerActions = RouterActions().apply {
        actionBlock = NoOpAction.NO_OP
    }

    val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            binding.searchView.clearFocusAndHideKeyboard()
            // Without a SearchResultsAdapter there are no destinations to map, so nothing is
            // reported.
            val adapter = this@SearchFragment.binding.viewPager.adapter as? SearchResultsAdapter ?: return
            val position = tab?.position ?: -1
            // A null tab gives -1; negative and out-of-range positions send no ads event.
            if (position >= 0 && position < adapter.destinations.size) {
                val manager = AppContainer.getInstance().adsFramework
                // The destinations are copied to a list so they can be indexed; position 1 maps to
                // whichever destination comes second in that collection.
                when (adapter.destinations.toList()[position]) {
                    SearchResultsAdapter.Destination.Publications -> manager.onPublicationsTabSelected()
                    SearchResultsAdapter.Destination.Articles -> manager.onArticlesTabSelected()
                    SearchResultsAdapter.Destination.Interests -> manager.onInterestsTabSelected()
                    SearchResultsAdapter.Destination.Books -> manager.onBooksTabSelected()
                }
            }
        }

        // Only a change of tab is reported.
        override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

        override fun onTabReselected(tab: TabLayout.Tab?) = Unit
    }

    override val bindingInflater: (
        LayoutInflater,
        ViewGroup?,
        Boolean,
    ) -> FragmentSearchBinding = SearchBindingInflater

    lateinit var settings: BookOpener
    lateinit var tracker: CatalogService

    lateinit var viewModelProvider: ViewModelProvider.Factory

    lateinit var viewModel: SearchViewModel

    /**
     * Router callbacks are added each time this runs, and the ?. calls skip a router that is null.
     */
    override fun FragmentSearchBinding.setUpObservers() {
        routerFragment?.addLifecycleCallbacks(routerActions)
        dialogRouter?.addLifecycleCallbacks(routerActions)

        // Scoped to this fragment's viewModelStore, so the same instance is returned while that
        // store lives.
        viewModel =
            ViewModelProvider(viewModelStore, viewModelProvider).get(
                SearchViewModel::class.java,
            )

        // A missing flag defaults to false, and the value is handed to both callbacks of the book
        // load.
        val isFromDownload = args.getBoolean("opened_from_downloaded", false)

        // The books load on the io scheduler, and the begin and end callbacks run on the main
        // thread.
        viewModel.booksRepository.loadBooks()
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                io.reactivex.internal.observers.ConsumerSingleObserver(
                    BeginLoadingLambda(viewModel, isFromDownload),
                    EndLoadingLambda(viewModel, isFromDownload),
                ),
            )

        // Only one of the home feed or trending streams is observed, chosen once by showHomeFeed
        // at setup.
        if (viewModel.showHomeFeed) {
            viewModel.homeFeedResults.observe(
                viewLifecycleOwner,
                FunctionObserver(SuggestionsUpdateLambda(this@SearchFragment)),
            )
        } else {
            viewModel.trendingResults.observe(
                viewLifecycleOwner,
                FunctionObserver(TrendingUpdateLambda(this@SearchFragment)),
            )
        }

        val visibilityLambda = SearchVisibilityUpdater(this@SearchFragment)

        // Every observer is tied to viewLifecycleOwner, so updates stop when the view is
        // destroyed.
        viewModel.suggestionResults.observe(
            viewLifecycleOwner,
            FunctionObserver(visibilityLambda),
        )

        viewModel.articleResults.observe(
            viewLifecycleOwner,
            FunctionObserver(resetFlagLambda),
        )

        viewModel.pageResults.observe(
            viewLifecycleOwner,
            FunctionObserver(searchTextLambda),
        )

        viewModel.tabResults.observe(
            viewLifecycleOwner,
            FunctionObserver(openBookLambda),
        )

        viewModel.stateResults.observe(
            viewLifecycleOwner,
            FunctionObserver(progressLambda),
        )

        // The binder gets both the fragment and this binding, since it writes results straight
        // into the views.
        viewModel.resultsState.observe(
            viewLifecycleOwner,
            FunctionObserver(SearchViewBinder(this@SearchFragment, this)),
        )

        // Touches on the results container and query events go to listeners that hold this
        // fragment; the touch listener also holds the binding.
        this.searchResultsContainer.setInterceptTouchListener(SearchTouchListener(this@SearchFragment, this))
        searchView.listener = SearchQueryListener(this@SearchFragment)
    }

    /**
     * Returns null for a null tab or when the pager has no SearchResultsAdapter, and -1 when the
     * destination is not among the adapter's, for example Books when no Books tab exists.
     */
    fun getTabIndex(tabType: SearchResultsAdapter.Destination?): Int? {
        tabType ?: return null
        return (binding.viewPager.adapter as? SearchResultsAdapter)?.destinations?.let { it.indexOf(tabType) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The cast expects the generated component implementation; any other component type throws
        // ClassCastException.
        val component = ComponentHolder2.component as DaggerAppComponent.AppComponentImpl
        viewModelProvider = component.viewModelFactoryProvider.get()
        settings = component.booksInteractor
        tracker = component.authProvider.get()

        // Sent on every attach, so a reattached fragment reports search opening again.
        AppContainer.getInstance().adsFramework.onSearchOpened()
    }

    override fun onArticleAction(destination: SearchResultsAdapter.Destination) {
        // A null or -1 index leaves the current page alone, but the show-all event below is still
        // sent.
        getTabIndex(destination)?.let { index ->
            if (index >= 0) {
                // Switch tabs without the tab listener reporting the change as a user selection
                binding.searchResultsTabLayout.removeOnTabSelectedListener(tabSelectedListener)
                binding.viewPager.setCurrentItem(index, true)
                binding.searchResultsTabLayout.addOnTabSelectedListener(tabSelectedListener)
            }
        }

        val manager = AppContainer.getInstance().adsFramework
        when (destination) {
            SearchResultsAdapter.Destination.Publications -> {
                manager.onShowAllPublications()
            }
            SearchResultsAdapter.Destination.Articles -> {
                manager.onShowAllArticles()
            }
            SearchResultsAdapter.Destination.Interests -> {
                manager.onShowAllInterests()
            }
            SearchResultsAdapter.Destination.Books -> {
                manager.onShowAllBooks()
            }
        }
    }
}
