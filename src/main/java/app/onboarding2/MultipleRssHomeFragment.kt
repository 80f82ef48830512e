/*
 * Builds the Home tab screen, which shows several RSS collections as ViewPager pages under a tab
 * strip, with a sticky section header, a collapsing toolbar, a search icon and optional top and
 * bottom banners. onAttach takes dependencies from the app component and creates the pager
 * adapter. onViewCreated wires the views and calls bindViewModel, whose observers pass the view
 * model's collection list, minus its RssSectionItem entries, to that adapter. The observers,
 * listeners and result handlers all share the adapter, the view model and the page controller.
 */
package app.onboarding2

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import utils.AccountUtils
import app.ads.AdLocation
import app.ads.AdPosition
import app.ads.Advertisement
import app.common.NetworkUtils
import app.di.providers.AppConfiguration
import app.di2.AppContainer
import lq.FeedArticleModel
import app.nortafen.CollectionPagerAdapter
import app.startup.AppInitializer
import app.issue.Article
import navigation.NavBarProvider
import tq.Comment
import app.catalog.IssueSource
import feed.RssSectionHeaderViewHolder
import sq.SectionActionListener
import app.viewutils.addOnPageSelectedListener
import advertising.AdvertisementViewBuilder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import java.util.Date

class MultipleRssHomeFragment : PublicationsOnboardingController(), SectionActionListener{
    /**
     * Built in onAttach on the child fragment manager, so its pages are child fragments; the
     * pager, the refresh listener and the view-model observers all feed it.
     */
    lateinit var pagerAdapter: CollectionPagerAdapter
    /**
     * Looked up in onViewCreated; if the layout lacks the view it stays null and no refresh
     * listener is set.
     */
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Set from the core component in onAttach and used to create the banner views.
     */
    lateinit var advertisementViewBuilder: AdvertisementViewBuilder
    // Title sizes of the toolbar: small once the app bar is collapsed, large while it is open.
    var initialTextSize = 0f
    var mHighLightedText = 0f
    var showSections = false

    /** The bottom navigation, whose Home tab this screen is. */
    val navController: NavBarProvider
        get() = AppContainer.getInstance().getNavBarProvider()

    /**
     * Dependencies are injected before super.onAttach, so they are in place when the base class
     * attaches; when the app component is null, none are set.
     */
    override fun onAttach(context: Context) {
        val injector = AppInitializer.instance?.component
        injector?.let {
            advertisementViewBuilder = it.coreComponent.pdf
            viewModelProvider = it.viewModelFactoryProvider.get()
            appConfiguration = it.coreComponent.library
            feedLoader = AppContainer.getInstance().settingsHolder
        }
        super.onAttach(context)
        navController.setActiveSubmenuTab(this, NavBarProvider.NavTab.HOME)

        // Ads are refreshed only in the PublicationsRSSFeed tab mode.
        if (AppContainer.getInstance().appConfiguration.settings.navTabMode == AppConfiguration.TabMode.PublicationsRSSFeed) {
            AppContainer.getInstance().adsFramework.refreshAds()
        }
        // Redraw the pages whenever the connectivity state changes
        NetworkUtils.connectivitySubject.hide().subscribe {
            pagerAdapter.notifyDataSetChanged()
        }.also { disposables.add(it) }

        // Each attach makes a new adapter on this fragment's child fragment manager.
        pagerAdapter = CollectionPagerAdapter(childFragmentManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.viewcontroller_multiple_rss_home, container, false)

    override fun onSectionHeaderClick(type: FeedArticleModel.SectionState, view: TextView, text: String?, dateString: Date?) =
        Unit

    /**
     * Clears the loading view and container references and disposes every subscription in
     * disposables, including the connectivity one from onAttach.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingView = null
        container = null
        disposables.dispose()
    }

    override fun onFlowChanged(isShow: Boolean) = Unit
    override fun onRefresh() = Unit
    /**
     * Smoothly scrolls back to INITIAL_PAGE; does nothing when the view or the pager is absent.
     */
    override fun onNavigateUp() {
        view?.run {
            findViewById<ViewPager>(R.id.pager)?.let {
                it.setCurrentItem(INITIAL_PAGE, true)
            }
        }
    }

    /**
     * These article, page-set and section callbacks are empty, so those actions do nothing on this
     * screen.
     */
    override fun onPageSetMenu(pageSet: IssueSource, anchor: View) = Unit
    override fun openInReader(article: Article, buttonLabel: String) = Unit
    override fun onArticleInfo(article: Article) = Unit
    override fun onError(article: Article, bookmark: Comment?) = Unit
    override fun onArticleSave(article: Article) = Unit
    override fun onRalraRo(article: Article) = Unit
    override fun onArticleClick(article: Article) = Unit
    override fun onArticleMenu(view: View, mArticle: Article) = Unit
    override fun onSectionSelected(section: HomeFeedSection) = Unit
    /**
     * Back opens the manga selector through dialogRouter instead of leaving the screen.
     */
    override fun onBack() {
        pageController.openMangaSelector(dialogRouter, null)
    }
    override fun onSectionIconClick(type: FeedArticleModel.SectionState, view: ImageView) = Unit
    override fun onNewspaperOpen(newspaperInfo: NewspaperInfo){ }

    /**
     * bindViewModel runs before container and loadingView are found. Its LiveData observers on
     * viewLifecycleOwner are only called once the view lifecycle is started, which is after this
     * method returns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialTextSize =
            requireActivity().resources.getDimension(R.dimen.publications_title_small_font)
        mHighLightedText = requireActivity().resources.getDimension(R.dimen.publications_title_large_font)
        showSections = AccountUtils.isUserLoggedIn

        bindViewModel()
        container = view.findViewById(R.id.home_open_onboarding_container)
        loadingView = view.findViewById(R.id.home_loading_status_view)

        val sectionTitle = view.findViewById<View>(R.id.sticky_header)
        RssSectionHeaderViewHolder(sectionTitle).also {
            it.bindHeader(FeedArticleModel.SectionState.RSS, this)
            it.setDividerVisible(false)
            // The menu icon shows only when userHubCollectionTitle is above 1 and the header mode
            // is Sticky. For example, 2 with Sticky gives ic_menu_24dp, while a null value counts
            // as 0, so 0 is passed.
            val title = viewModel.userHubCollectionTitle.value ?: 0
            it.setIconResource(
                if (title > 1 && appConfiguration.settings.headerMode == AppConfiguration.HeaderMode.Sticky) R.drawable.ic_menu_24dp
                else 0
            )
        }

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        val appBar: AppBarLayout = view.findViewById(R.id.appbar)
        val title = appBar.findViewById<TextView>(R.id.toolbar_title)
        val logo = appBar.findViewById<ImageView>(R.id.toolbar_logo)
        val bottomNavBarEnable = appConfiguration.settings.isBottomNavBarEnable

        // With the bottom navigation bar on, the logo is tinted with colorOnSecondary.
        if (bottomNavBarEnable) logo.setColorFilter(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorOnSecondary
            )
        )
        // In no-feed mode the other_issues title replaces the logo; otherwise only the logo shows.
        val showNoFeed = isNoFeed
        if (showNoFeed) {
            logo.visibility = View.GONE
            title.setText(R.string.other_issues)
            title.visibility = View.VISIBLE
        } else {
            logo.visibility = View.VISIBLE
            title.visibility = View.GONE
        }
        val offsetTitle = resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
        appBar.addOnOffsetChangedListener(
            CardViewHolder(this,
                offsetTitle
            )
        )

        // Only no-feed mode gets a back arrow, which forwards to the activity's back handling.
        if (isNoFeed) {
            toolbar.navigationIcon = resources?.getDrawable(R.drawable.ic_arrow_back_white_24dp)
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
        }

        loadingView?.let {
            it.button?.setOnClickListener {
                // goBack runs inside takeIf; if it returns true, takeIf yields null and goHome is
                // skipped.
                pageController.takeIf { !it.goBack(routerFragment) }?.also { pc -> pc.goHome(routerFragment) }
            }
        }

        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)

        view.findViewById<View>(R.id.icon_search).apply {
            visibility = if (appConfiguration.settings.enableSearch) View.VISIBLE  else View.GONE
            setOnClickListener { pageController.openSearch(routerFragment) }
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout?.let {
                it.setOnRefreshListener {
                    // After asking for a refresh, the pages are rebuilt at once from the list the
                    // state holds at that moment, minus RssSectionItem entries. No default index
                    // is passed here, unlike in bindViewModel.
                    viewModel.refreshContent()
                    viewModel.multipleRssCollectionsState.value
                        ?.filter { item -> item !is RssSectionItem }?.apply {
                        pagerAdapter.updateSections(this, onItemClick = {
                            dialogRouter?.clearHistory()
                            dialogRouter?.let { router -> pageController.openMangaSelector(router, null) }
                        }) }
                }
            }
        }

        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = view.findViewById<ViewPager>(R.id.pager)
        // The selected page's position: this listener runs before the tab strip's, so the strip's
        // selected tab is still the previous one here.
        viewPager.addOnPageSelectedListener { position ->
            viewModel.selectedRssCollection = pagerAdapter.collections?.getOrNull(position)
        }
        // The adapter is set before setupWithViewPager so that the tab strip is filled from its
        // pages.
        viewPager.adapter = pagerAdapter
        tabLayout.setupWithViewPager(viewPager)
        // Keeps two pages on each side of the current one alive.
        viewPager.offscreenPageLimit = 2

        appConfiguration.run { settings.let {
            // The MULTIPLE_RSS_ONLY_HAMBURGER layout hides the tab strip, but the pager still
            // swipes.
            if (it.homeLayout == AppConfiguration.HomeLayout.MULTIPLE_RSS_ONLY_HAMBURGER) tabLayout.visibility =
                View.GONE
        } }

        // A HOME/TOPFIXED ad goes into banner_holder. Logged-in users get extra top padding on the
        // holder, and once the banner reports its size, the pager's top padding becomes
        // getToolBarHeight(size).
        AppContainer.getInstance().settingsHolder.find(
            AdLocation.HOME,
            AdPosition.TOPFIXED
        )?.let { ad ->
            val bannerContainer = view.findViewById<FrameLayout>(R.id.banner_holder)
            if (AccountUtils.isUserLoggedIn) bannerContainer.setPadding(0, AccountUtils.getToolBarHeight(16), 0, 0)
            advertisementViewBuilder.create(requireActivity(), ad as Advertisement.Banner, { _, size ->
                viewPager.setPadding(
                    viewPager.paddingStart,
                    AccountUtils.getToolBarHeight(size),
                    viewPager.paddingEnd,
                    viewPager.paddingBottom
                )
            }).also { bannerContainer.addView(it) }
        }

        // A HOME/BOTTOM ad works the same way but sets the pager's bottom padding.
        AppContainer.getInstance().settingsHolder.find(
            AdLocation.HOME,
            AdPosition.BOTTOM
        )?.let { ad ->
            view.findViewById<FrameLayout>(R.id.banner_holder_bottom)
                    .addView(
                        advertisementViewBuilder.create(requireActivity(), ad as Advertisement.Banner, { _, size ->
                            viewPager.setPadding(
                                viewPager.paddingStart,
                                viewPager.paddingTop,
                                viewPager.paddingEnd,
                                AccountUtils.getToolBarHeight(size)
                            )
                        })
                    )
        }
    }

    // bindViewModel below is this screen's own, so the base's hook after binding never runs here.
    override fun onViewBound() = Unit

    /**
     * The collection observer drops RssSectionItem entries and passes, as the default, the index
     * of the first default UserCollectionSectionItem in the current value, or -1 when there is
     * none. For example, [RssSectionItem, UserCollectionSectionItem(index 3, default)] gives one
     * page with default 3.
     */
    override fun bindViewModel() {
        viewModel.multipleRssCollectionsState.liveData.observe(viewLifecycleOwner) {
            it?.filter { item -> item !is RssSectionItem }?.apply {
                pagerAdapter.updateSections(
                    this,
                    viewModel.multipleRssCollectionsState.value
                        ?.filterIsInstance<UserCollectionSectionItem>()
                        ?.find { item -> item.isDefault }?.index ?: -1, onItemClick = {
                        dialogRouter?.clearHistory()
                        dialogRouter?.let { router -> pageController.openMangaSelector(router, null) }
                    })
            }
        }

        // On a collections change the adapter applies the changes first; then the state's current
        // value is assigned back to it.
        viewModel.collectionsChanged.observe(viewLifecycleOwner) {
            viewModel.multipleRssCollectionsState.also {
                it.processChanges(pagerAdapter)
                it.value = it.value
            }
        }

        // Every emission opens search, whatever its value.
        viewModel.isSearchVisibleLiveData.observe(viewLifecycleOwner) {
            pageController.openSearch(routerFragment)
        }

        // The first load, as the base binds: the account's collections become the pages.
        viewModel.onboardingState.observe(viewLifecycleOwner) { VisibilityHandler(this).invoke(it) }
        viewModel.bind(isNoFeed)
    }

    companion object {
        const val INITIAL_PAGE = 0
    }

}
