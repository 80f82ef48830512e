package navigation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.articledetails.DisplayMode
import app.common.ServiceReachability
import app.di.providers.AppConfiguration
import app.issue.Article
import app.homefeed2.FeedDataSource
import app.issue.parse.MyLibraryItem
import app.login.LoginFlow
import app.onboarding2.SectionPickerFragment
import cards.ArticleCardBinder
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import language.LanguageModel
import reader.BaseFragment
import screens.ScreenFactory
import timber.log.Timber

/**
 * The app's navigator: opens screens on the activity's routers and starts activities by intent.
 * What the screens are depends on the edition, so the router of the edition (AppRouter) supplies
 * the abstract members; the shared ways of getting there live here.
 */
abstract class ActivityHelper(
    @JvmField val context: Context,
    @JvmField val serviceManager: ServiceManager,
    @JvmField val serviceReachability: ServiceReachability,
    @JvmField val appConfiguration: AppConfiguration,
    @JvmField val fragmentFactory: ScreenFactory,
) : app.base.core.common.PageController {

    abstract fun showContent(fragment: RouterFragment, cid: String)

    abstract fun showCollection(fragment: RouterFragment?, cid: String?, collection: Collection, collectionProfileId: String?)

    abstract fun openHome(fragment: RouterFragment?, mode: String = HOME_FEED)

    abstract fun openLanding(fragment: RouterFragment?)

    abstract fun openWelcome(fragment: RouterFragment?)

    abstract fun showRegistration(fragment: RouterFragment?, bundle: Bundle?, requestCode: Int)

    /** The sign-in screen's name for the same: the registration over router. */
    fun openRegistration(router: RouterFragment?, bundle: Bundle?, requestCode: Int) = showRegistration(router, bundle, requestCode)

    abstract val notSupportedIntent: Intent

    /** Tells screens of one class apart when they are kept per route. */
    abstract fun getRouteKey(className: Class<*>, bundle: Bundle?): String

    /** The route key of a screen already made, from its class and arguments. */
    fun tagFor(fragment: Fragment): String = getRouteKey(fragment.javaClass, fragment.arguments)

    /** Starts the launcher activity. */
    abstract val mainIntent: Intent

    // The older screens' name: the launcher starts with sign-in when no account is set up.
    val startIntent: Intent get() = mainIntent

    /** Opens the reader on the issue the item stands for. */
    abstract fun createArticleIntent(item: MyLibraryItem): Intent

    abstract fun showDebug(fragment: RouterFragment?, openSection: Int?, debugEnabled: Boolean)

    abstract fun isLoginRequired(context: Context, fragment: RouterFragment?): Boolean

    abstract fun openSection(fragment: RouterFragment?, section: HomeFeedSection)

    /** A section header of one of the home feed's own feeds (top news, readers' choice) opens that feed. */
    open fun openFeedSection(fragment: RouterFragment?, section: HomeFeedSection, feed: String) {
        openFeed(fragment, feed)
    }

    abstract fun openSectionById(fragment: FlowRouterFragment?, section: HomeFeedSection?, id: String)

    abstract fun openArticle(fragment: RouterFragment?, article: Article?)

    /**
     * A book's reader: the app holds none, so nothing opens (BookOpener.openBookSafely fails
     * right after for an expired book, as it was written).
     */
    open fun openBook() {}

    abstract fun openSignIn(fragment: RouterFragment?)

    /** The sign-in flow the activity runs; the edition decides how it starts. */
    abstract fun createNavigator(activity: FragmentActivity): LoginFlow

    /**
     * The article reader with its options: translation, display mode, opened from the page view
     * (newspaperMode), closing with the popup; the sources page to the next articles.
     */
    abstract fun openArticleWithOptions(
        fragment: RouterFragment?,
        translation: LanguageModel.ArticleItem?,
        mode: DisplayMode?,
        newspaperMode: Boolean,
        closeOnPopupExit: Boolean,
        article: Article,
        extraSource: ArticleCardBinder?,
        articleSource: FeedDataSource?
    )

    /** A search result opened in the reader; the reader pages on through provider's results. */
    fun openArticle(fragment: RouterFragment?, article: LanguageModel.ArticleItem?, articlePage: Article, provider: FeedDataSource?) =
        openArticleWithOptions(fragment, article, null, false, false, articlePage, null, provider)

    /** The start screen's feed is the home feed; the name says which of its feeds shows first. */
    open fun openFeed(fragment: RouterFragment?, feed: String) {
        openHome(fragment, feed)
    }

    open fun openLibrary(fragment: RouterFragment?) {
        fragment ?: return
        RouterFragment.showFragment(fragment, fragmentFactory.createDownloadsFragment(Bundle()))
    }

    /**
     * The publications picker over the screens; its result goes to the screen that opened it,
     * under requestCode. Returns the picker so the caller can name itself its target.
     */
    open fun showPublicationsPicker(router: RouterFragment?, args: Bundle?, requestCode: Int): BaseFragment {
        val picker = fragmentFactory.createTopicFragment(args)
        picker.requestCode = requestCode
        router?.addFragment(picker)
        return picker
    }

    /**
     * The publications picker from a home tab's menu: the home reloads by itself when the
     * follows change, so no result is wanted.
     */
    open fun openMangaSelector(router: RouterFragment?, args: Bundle?) {
        showPublicationsPicker(router, args, -1)
    }

    /** The multi-feed home's own collections to pick its page from, over what the router shows. */
    open fun showCollectionsDialog(router: RouterFragment?, args: Bundle?) {
        router?.addFragment(SectionPickerFragment.create(SectionPickerFragment.COLLECTIONS, args))
    }

    /** The titles the multi-feed home follows as channels, to open one of them. */
    open fun showChannelsDialog(router: RouterFragment?, args: Bundle?) {
        router?.addFragment(SectionPickerFragment.create(SectionPickerFragment.CHANNELS, args))
    }

    /** Back on the screen's router; false when there was nothing to go back to. */
    open fun goBack(router: RouterFragment?): Boolean = router?.handleBack() ?: false

    open fun goHome(router: RouterFragment?) {
        openHome(router)
    }

    /** The search screen over what the router shows. */
    open fun openSearch(router: RouterFragment?) {
        router ?: return
        RouterFragment.showFragment(router, fragmentFactory.createSearchResults(Bundle()))
    }

    // The native reading flow's calls, from its view's context rather than a router.
    fun openHome(context: Context) = openHome(ActivityLauncher.getRouterFragment(context))

    fun openSearch(context: Context) = openSearch(ActivityLauncher.getRouterFragment(context))

    fun openLogin(context: Context, requestCode: Int) = openSignInForResult(ActivityLauncher.getActivity(context), requestCode)

    /** A new post of the reader's own; with an article id, a post about that article. */
    fun createPostIntent(): Intent = Intent(context, com.evsanor.pressreader.android.CreatePostActivity::class.java)

    fun newPostIntent(articleId: String?): Intent = createPostIntent().putExtra("article_id", articleId)

    /** The page reader at an article's issue, for an article the flow has without its downloaded item. */
    fun articleIntent(issueId: String?, source: app.homefeed2.FeedDataSource?): Intent =
        Intent(context, com.evsanor.pressreader.android.NewspaperView::class.java)
            .putExtra("issue_id", issueId)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

    /**
     * The store (plans to buy, orders) over what the router shows; its result goes back to the
     * screen that opened it under requestCode (-1: no result wanted).
     */
    open fun openStore(router: RouterFragment?, args: Bundle?, requestCode: Int) {
        router ?: return
        val store = fragmentFactory.createRecentFragment(args)
        store.requestCode = requestCode
        router.addFragment(store)
    }

    /** A title of the catalogue, by cid, over what the router shows. */
    open fun openPublication(router: RouterFragment?, cid: String?) {
        router ?: return
        router.addFragment(fragmentFactory.createNewspaperFragment(Bundle().apply { putString("cid", cid) }))
    }

    /** The More tab: the app's information page. */
    open fun openMore(fragment: RouterFragment?) {
        fragment ?: return
        RouterFragment.showFragment(fragment, fragmentFactory.createAboutFragment(Bundle()))
    }

    /**
     * A navigation bar tab was chosen, by its fixed name; the tab's own click action opens its
     * screen, so this only records where the reader went.
     */
    open fun navigate(name: String) {
        Timber.d("Navigate to %s", name)
    }

    /** An article's details (its text and info) over what the router shows, the dialog router's. */
    open fun showArticleInfo(router: RouterFragment?, article: Article) {
        openArticle(router, article)
    }

    /** Screens drop their search icon where the edition has no search. */
    open fun shouldHideSearch(context: Context, router: RouterFragment?): Boolean =
        !appConfiguration.settings.enableSearch

    /** The Settings activity on its first section (the navigation bar's Settings entry starts it). */
    open fun settingsIntent(): Intent = Intent(context, com.evsanor.pressreader.android.Settings::class.java)

    // The older screens' navigation bar (view.NavigationBarLayout) starts its entries by these
    // intents; each names its activity, so the bar can tell a tap on the screen already shown.

    /** The older home feed (Newsfeed) in the given mode; Newsfeed reads the mode's name. */
    open fun newsfeedIntent(mode: app.reader.client.core.newsfeed.flow.FlowController.Mode): Intent =
        Intent(context, com.evsanor.pressreader.android.Newsfeed::class.java).putExtra("mode", mode.name)

    /** The opinions are the Newsfeed's Opinion mode. */
    open fun opinionsIntent(): Intent = newsfeedIntent(app.reader.client.core.newsfeed.flow.FlowController.Mode.Opinion)

    /** The catalogue: the older store window (LocalStoreActivity). */
    open fun publicationsIntent(): Intent =
        Intent(context, com.evsanor.pressreader.android.LocalStoreActivity::class.java)

    /** The downloaded issues: the older My library window (the store logs "Starting My Library activity"). */
    open fun downloadedIntent(): Intent =
        Intent(context, com.evsanor.pressreader.android.MyLibraryAcivity::class.java)

    /** The hot spots show on the main window (as showHotspots does). */
    open fun hotSpotsIntent(): Intent = Intent(mainIntent).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

    /** The help centre's page, in the browser; a null url takes the edition's help-centre address. */
    open fun helpCenterIntent(url: String?): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse(url ?: app.core.common.base.util.urls.AppUrls.helpCenter.getUrl(null)))

    /** The account's own web page (a publisher's account system), in the browser. */
    open fun openAccountPage(activity: Activity?, accountUrl: String?) {
        activity?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(accountUrl)))
    }

    /** The sign-in window from an older screen; a sign-in for result comes back as the payment windows' service choice. */
    open fun showLogin(context: Context, forResult: Boolean, extras: Bundle?) {
        val intent = getAuthorizationIntent(null)
        extras?.let { intent.putExtras(it) }
        val activity = getActivity(context)
        if (forResult) activity.startActivityForResult(intent, REQUEST_CHOOSE_SERVICE) else activity.startActivity(intent)
    }

    /** A limited edition's "install the full version": the app's store listing, else its web page. */
    open fun openInstall(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            openUrl(activity, "https://play.google.com/store/apps/details?id=$packageName")
        }
    }

    /** The app's settings over what the router shows. */
    open fun openSettings(fragment: RouterFragment?) {
        fragment ?: return
        RouterFragment.showFragment(fragment, fragmentFactory.createSettingsFragment(Bundle()))
    }

    /** The whole catalogue: an empty filter, no banner-only list, no popup for missing content. */
    open fun openCatalog(fragment: RouterFragment?) {
        fragment ?: return
        RouterFragment.showFragment(
            fragment,
            fragmentFactory.createCatalogFragment(NewspaperFilter(), false, false, false)
        )
    }

    /**
     * The titles of a filter (a top-level filter or a search) over what the main router shows.
     * openAllLocations lists every title of the catalogue, whatever the filter narrows to; query,
     * when not empty, is the filter's search text.
     */
    open fun openFilteredCatalog(mainRouter: RouterFragment?, filter: NewspaperFilter, openAllLocations: Boolean, query: String) {
        mainRouter ?: return
        val shown = if (openAllLocations) NewspaperFilter().apply { setTitle(filter.title) } else filter.clone()
        if (query.isNotEmpty()) shown.query = query
        mainRouter.addFragment(fragmentFactory.createFilteredListFragment(shown, false))
    }

    /**
     * A link's list replaces what the main router shows, its title, issue or article goes over it;
     * dialogs over it are closed first, or the link would open behind them.
     */
    open fun openDeepLink(fragment: RouterFragment?, dialogRouter: RouterFragment?, item: DeepLinkItem) {
        dialogRouter?.closeDialogs()
        when (item) {
            is DeepLinkItem.PublicationsCatalog -> openCatalog(fragment)
            is DeepLinkItem.MyPublications, is DeepLinkItem.MyLibrary -> openLibrary(fragment)
            is DeepLinkItem.Newsfeed -> openFeed(fragment, HOME_FEED)
            is DeepLinkItem.Publication ->
                if (item.date == null) openPublication(fragment, item.cid) else openIssueDetails(fragment, item.cid, null, item.date, -1)
            is DeepLinkItem.HotSpot -> (fragment?.activity as? mirovik.HotSpotPopupHost)?.showHotSpotPopup()
            is DeepLinkItem.Article -> openArticleById(fragment, item.articleId)
        }
    }

    /** An article known by its id only: the service's copy (articles/GetItems), in the reader. */
    private fun openArticleById(fragment: RouterFragment?, articleId: String) {
        app.api.ArticleRequests.articleRequest(serviceManager.activeService(), setOf(articleId), "text", null)
            .map(articles.ArticleItemsMapper())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ items ->
                (items.firstOrNull() as? Article)?.let { openArticleWithOptions(fragment, null, null, false, false, it, null, null) }
            }, { error ->
                Timber.d(error)
                android.widget.Toast.makeText(fragment?.context ?: context, com.evsanor.arkansas.android.R.string.error_contacting_server, android.widget.Toast.LENGTH_SHORT).show()
            })
    }

    /** The home screen for a router that starts it itself; IS_HOME marks it as the home route. */
    open fun toHome(intent: Intent): BaseFragment =
        fragmentFactory.createPlaceholder(intent.putExtra("IS_HOME", true).extras)

    /**
     * One issue of a title (cid, date as yyyyMMdd) over what the router shows: the title's page
     * opened on that issue. position is the list position the tap came from (-1: none).
     */
    open fun openIssueDetails(router: RouterFragment?, cid: String?, serviceName: String?, issueDate: String?, position: Int) {
        router ?: return
        router.addFragment(fragmentFactory.createNewspaperFragment(Bundle().apply {
            putString("cid", cid)
            putString("service_name", serviceName)
            putString("issue_date", issueDate)
            putInt("position", position)
        }))
    }

    /**
     * The same issue screen opened from an activity, over its router. The screen opens inside the
     * router rather than as an activity for result, so requestCode needs no handling here.
     */
    open fun openIssue(activity: Activity?, cid: String?, serviceName: String?, issueDate: String?, requestCode: Int) {
        openIssueDetails(ActivityLauncher.getRouterFragment(activity), cid, serviceName, issueDate, -1)
    }

    /** A book's details ("book_id") over what the router shows. */
    open fun openBookDetails(router: RouterFragment?, args: Bundle?) {
        router ?: return
        val details = fragmentFactory.getDetailFragment()
        details.arguments = args
        router.addFragment(details)
    }

    /**
     * The form that completes the account's profile (names, e-mail, a password), asked for after an
     * order when the server wants it, as a dialog over the router.
     */
    open fun showUserInfo(router: RouterFragment?) {
        router ?: return
        fragmentFactory.getPreferences().show(router.childFragmentManager, "user_info")
    }

    /**
     * The order screen for a product (sku) bought with the account's access token; its result goes
     * back under requestCode (-1: none). extras are added to the screen's arguments.
     */
    open fun openPurchase(router: RouterFragment?, accessToken: String?, extras: Bundle?, sku: String?, requestCode: Int) {
        router ?: return
        val order = fragmentFactory.createRecentFragment(Bundle().apply {
            extras?.let { putAll(it) }
            putString("access_token", accessToken)
            putString("sku", sku)
        })
        order.requestCode = requestCode
        router.addFragment(order)
    }

    /** The reader of a downloaded library item. */
    open fun createReaderIntent(item: MyLibraryItem): Intent = createArticleIntent(item)

    /**
     * Closes the fragment: a shown dialog is dismissed, a screen of the router is removed. Without
     * a fragment the router goes back one screen.
     */
    open fun navigateBack(router: RouterFragment?, fragment: Fragment?) {
        when {
            fragment is DialogFragment && fragment.dialog != null -> fragment.dismiss()
            fragment == null -> router?.handleBack()
            router != null && router.fragments().contains(fragment) -> router.removeFragment(fragment)
        }
    }

    /** The sign-in screen over what the router shows, which its close brings back (a paywall's story). */
    open fun openLogin(fragment: RouterFragment?, bundle: Bundle?) {
        fragment ?: return
        val login = fragmentFactory.createLoginFragment(bundle)
        RouterFragment.addFragment(fragment, login, false, createTransition(login))
    }

    /** The signed-in account's details (profile, subscription, devices) over what the router shows. */
    open fun openAccount(fragment: RouterFragment?, bundle: Bundle?) {
        fragment ?: return
        val account = fragmentFactory.createAccountFragment(bundle)
        RouterFragment.showFragment(fragment, account, createTransition(account))
    }

    /**
     * Sign-in asked from another account screen (registration's "sign in" link): the login screen
     * opens on the given (dialog) router; -1 asks for no result.
     */
    open fun openDialog(fragment: RouterFragment?, bundle: Bundle?, requestCode: Int) {
        fragment ?: return
        val args = bundle ?: Bundle()
        if (requestCode != -1) {
            args.putInt("requestForResult", requestCode)
        }
        openLogin(fragment, args)
    }

    /**
     * The account's devices, from the device-limit dialog's "Manage devices": the bundle carries
     * what the error knew; with animate off it replaces the top screen without a transition.
     */
    open fun openDeviceManagement(fragment: RouterFragment?, bundle: Bundle?, animate: Boolean) {
        fragment ?: return
        val devices = devicemanagement.DeviceManagementFragment().apply { arguments = bundle }
        RouterFragment.showFragment(fragment, devices, if (animate) createTransition(devices) else null)
    }

    /** The account signed in with email goes on to its details (as the account link does); the sign-in screen then closes. */
    open fun navigateTo(context: Context, email: String) {
        openAccount(getRouterFragment(context), null)
    }

    /**
     * A signed-out user asked for something that needs an account (the free trial): the sign-in
     * screen opens on the router; with animate off it replaces the top screen without a transition.
     */
    open fun showFragment(fragment: RouterFragment?, bundle: Bundle?, animate: Boolean) {
        fragment ?: return
        val login = fragmentFactory.createLoginFragment(bundle)
        fragment.showFragment(login, if (animate) createTransition(login) else null)
    }

    /** How a screen enters when it replaces the stack. */
    open fun createTransition(fragment: Fragment): (FragmentTransaction) -> Unit = { transaction ->
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
    }

    /** A live activity or an added fragment counts; anything else only when it is there at all. */
    protected open fun isPresent(target: Any?): Boolean = when (target) {
        null -> false
        is Activity -> !target.isFinishing && !target.isDestroyed
        is Fragment -> target.isAdded
        else -> true
    }

    /** Starts the launcher activity from another one, with its own intent when it has one. */
    open fun openMainScreen(activity: Activity, intent: Intent?) {
        activity.startActivity(intent ?: mainIntent)
    }

    /** Opens the launcher anew from activity, so that its screens load again. */
    open fun reload(activity: Activity) {
        openMainScreen(activity, null)
    }

    /** The payment screen of an order; params carry the order's get_issues_result. */
    open fun openPayment(fragment: RouterFragment?, params: Bundle?) {
        openPurchasePage(fragment, params)
    }

    /**
     * The reader over the article's issue, from a bundle made by createArticleBundle or
     * createIssueBundle. requestCode -1 means the opener awaits no result; any other code is kept in
     * the arguments for the screen to answer under.
     */
    fun startFlow(router: FlowRouterFragment?, args: Bundle?, requestCode: Int) = openArticleDetails(router, args, requestCode)

    open fun openArticleDetails(fragment: RouterFragment?, args: Bundle?, requestCode: Int) {
        fragment ?: return
        val arguments = args ?: Bundle()
        if (requestCode != -1) arguments.putInt("requestCode", requestCode)
        // A feed's popup hands on the feed (its shared object), not the story: the story is the popup's,
        // and it opens as a tap on its card opens it.
        val story = (fragment as? FlowRouterFragment)?.sharedState()?.nativeFlow?.popup?.article
        if (story != null && !arguments.containsKey("article_id") && !arguments.containsKey("issue_cid")) {
            fragment.openArticleInFlow(null, story, null, arguments.getSerializable("ArticleFragment.mode") as DisplayMode?, false)
            return
        }
        // An issue on the device reads as text in its own flow, from its library row, at the page asked.
        val date = arguments.getString("issue_date")?.let {
            runCatching { java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(it) }.getOrNull() }
        val item = app.di2.AppContainer.getInstance().getStorageProvider().findIssue(arguments.getString("issue_cid"), date)
        if (fragment is FlowRouterFragment && item != null && item.isReady()) {
            if (arguments.containsKey("issue_page")) item.setCurrentPage(arguments.getInt("issue_page"), false)
            arguments.putLong("my_library_item_id", item.id)
            fragment.navigateTo(app.callbacks.TextFlowFragment().apply { this.arguments = arguments })
            return
        }
        RouterFragment.addFragment(fragment, fragmentFactory.createReaderFragment(arguments), false, null)
    }

    /**
     * The reader's arguments for an article in mode; source is the article or a feed's shared
     * object standing for it, and only an article adds its id and issue.
     */
    fun createArticleBundle(source: Any?, mode: DisplayMode?): Bundle = Bundle().apply {
        putSerializable("ArticleFragment.mode", mode)
        if (source is Article) {
            putString("article_id", source.id)
            source.issue?.let {
                putString("issue_cid", it.cid)
                putString("issue_date", it.issueDate)
                putString("issue_title", it.title)
            }
        }
    }

    /**
     * The article in the reader, as text when textView is set, over the router of the activity
     * behind the context; listener hears that the open went through (the opener drops its progress).
     */
    fun openArticle(context: Context, article: Article, serviceName: String?, textView: Boolean,
                    listener: app.account.providers.AuthAccount.AuthListener?) {
        val router = ActivityLauncher.getRouterFragment(context)
        if (router == null) {
            listener?.onError(null)
            return
        }
        openArticleWithOptions(router, null, if (textView) DisplayMode.TextView else null, false, false, article, null, null)
        listener?.onSuccess(null, false)
    }

    open fun openPurchasePage(fragment: RouterFragment?, params: Bundle?) {
        fragment ?: return
        RouterFragment.addFragment(fragment, fragmentFactory.createRecentFragment(params), false, null)
    }

    /**
     * The payment options window (products, plans, sign-in) of an order; params carry its
     * get_issues_result. The windows it opens in turn come from the intents below.
     */
    open fun openPaymentOptions(fragment: RouterFragment?, params: Bundle?) {
        val activity = ActivityLauncher.forContext(fragment?.context) ?: return
        activity.startActivity(Intent(activity, com.evsanor.pressreader.android.PaymentOptions::class.java).apply {
            params?.let { putExtras(it) }
        })
    }

    /** The plans to compare and choose from; the chosen one comes back as "selected_subscription". */
    open fun getCompareIntent(service: com.evsanor.pressreader.android.core.Service?, plans: java.util.ArrayList<*>?, extras: Bundle?): Intent =
        Intent(context, com.evsanor.pressreader.android.SubscriptionPlans::class.java).apply {
            extras?.let { putExtras(it) }
            putExtra("extra_service", service)
            @Suppress("UNCHECKED_CAST")
            plans?.let { putParcelableArrayListExtra("subscription_list", it as java.util.ArrayList<android.os.Parcelable>) }
        }

    /** The confirmation and receipt of buying a bundle of the order's service. */
    open fun getBundlePurchaseIntent(product: com.evsanor.pressreader.android.core.purchase.BundleProduct?,
                                     response: com.evsanor.pressreader.android.core.GetIssuesResponse?,
                                     billing: com.evsanor.pressreader.android.registration.BillingInfoUiData?): Intent =
        confirmationIntent(response?.service, billing).putExtra("selected_bundle", product).putExtra("get_issues_response", response)

    /** The confirmation and receipt of buying a plan of the service. */
    open fun getSubscriptionIntent(plan: com.evsanor.pressreader.android.registration.Subscription?,
                                   billing: com.evsanor.pressreader.android.registration.BillingInfoUiData?,
                                   service: com.evsanor.pressreader.android.core.Service?): Intent =
        confirmationIntent(service, billing).putExtra("selected_subscription", plan)

    /** The confirmation and receipt of buying the order's issue alone. */
    open fun getSingleIssueIntent(response: com.evsanor.pressreader.android.core.GetIssuesResponse?,
                                  billing: com.evsanor.pressreader.android.registration.BillingInfoUiData?): Intent =
        confirmationIntent(response?.service, billing).putExtra("get_issues_response", response)

    private fun confirmationIntent(service: com.evsanor.pressreader.android.core.Service?,
                                   billing: com.evsanor.pressreader.android.registration.BillingInfoUiData?): Intent =
        Intent(context, com.evsanor.pressreader.android.PaymentConfirmation::class.java)
            .putExtra("extra_service", service)
            .putExtra("billing_info", billing)

    /** The card and billing address form; the saved data comes back as "billing_info". */
    open fun createBillingInfoIntent(billing: com.evsanor.pressreader.android.registration.BillingInfoUiData?,
                                     service: com.evsanor.pressreader.android.core.Service?): Intent =
        Intent(context, com.evsanor.pressreader.android.BillingInfo::class.java)
            .putExtra("billing_info", billing)
            .putExtra("extra_service", service)

    /**
     * Sign-in from a payment window: the Authorization window over it. Hot spots: the app's own
     * screens live in the launcher activity, so asking for them brings the app back to the front.
     */
    open fun getAuthorizationIntent(response: com.evsanor.pressreader.android.core.GetIssuesResponse?): Intent =
        Intent(context, com.evsanor.pressreader.android.Authorization::class.java).putExtra("get_issues_result", response)

    /** The screens the older Conductor pages tell the navigator they show, by the bar's tab they belong to. */
    enum class Screen(val tab: NavBarProvider.NavTab) {
        LOCAL_STORE(NavBarProvider.NavTab.LOCAL_STORE)
    }

    /** An older page is shown in the activity: its tab becomes the selected one of the activity's bar. */
    open fun setCurrentScreen(activity: Activity?, screen: Screen) {
        app.di2.AppContainer.getInstance().navigation().setActiveTab(activity, screen.tab)
    }

    /** The store (the catalogue and its orders) lives in the launcher activity, brought back to the front. */
    open fun getStoreIntent(): Intent = Intent(mainIntent).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

    /** The Authorization window's page: the sign-in, for the order its extras carry. */
    override fun createController(extras: Bundle): com.bluelinelabs.conductor.Controller =
        app.accounts.authorization.AuthorizationController(extras)

    /** An account on the service the payment needs: the sign-up window, which signs it in. */
    open fun getServiceAuthorizationIntent(response: com.evsanor.pressreader.android.core.GetIssuesResponse?): Intent =
        Intent(context, com.evsanor.pressreader.android.CreateAccount::class.java).putExtra("get_issues_result", response)

    open fun openSignIn(activity: Activity) {
        activity.startActivity(getAuthorizationIntent(null))
    }

    open fun openSignInForResult(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(getAuthorizationIntent(null), requestCode)
    }

    open fun showHotspots() {
        context.startActivity(Intent(mainIntent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }

    /**
     * The in-app web page (WEB_URL, WEB_CONTENT or WEB_RESOURCE_ID; HANDLE_AUTH lets its provider
     * links sign in) over what the router shows; without a router a WEB_URL opens in the browser.
     */
    open fun openWebViewer(fragment: RouterFragment?, params: Bundle?) {
        if (fragment != null) {
            RouterFragment.addFragment(fragment, reader.WebViewerFragment(params), false, null)
            return
        }
        val url = params?.getString("WEB_URL")
        if (!url.isNullOrEmpty()) {
            openUrl(context, url)
        }
    }

    open fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // The application context has no task of its own to start the browser in.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Timber.e(e, "No activity for %s", url)
        }
    }

    /** A web page in place of an in-app screen (the sign-in settings' custom URL). */
    open fun openCustomUrl(activity: Activity?, url: String) {
        activity ?: return
        openUrl(activity, url)
    }

    open fun openTermsAndConditions(context: Context) {
        val url = appConfiguration.legalUrls.termsOfUseUrl
        if (url.isNotEmpty()) {
            openUrl(context, url)
        }
    }

    /**
     * Finds the activity behind a context and the routers it hosts. The callers name the same
     * look-ups several ways, so each way is kept.
     */
    companion object ActivityLauncher {

        /** The feed the home screen opens on. */
        const val HOME_FEED = "TopNews"

        /** The request code a sign-in for result comes back with (the payment windows' service choice). */
        const val REQUEST_CHOOSE_SERVICE = 2002

        /**
         * Opens the article in the reader over router after delayMillis, so the tapped card's
         * feedback shows first; the reader pages on through source's articles.
         */
        @JvmStatic
        fun openArticle(
            helper: ActivityHelper,
            router: RouterFragment?,
            translation: LanguageModel.ArticleItem?,
            article: Article,
            source: FeedDataSource?,
            delayMillis: Int,
        ) {
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                helper.openArticleWithOptions(router, translation, null, false, false, article, null, source)
            }, delayMillis.toLong())
        }

        /** The activity a screen runs in, for the navigator's calls that start another window. */
        @JvmStatic
        fun from(activity: Activity?): Activity = requireNotNull(activity) { "the screen is not attached" }

        /** Views and dialogs get wrapped contexts; the activity is at the bottom of the wrappers. */
        @JvmStatic
        fun findActivity(context: Context?): Activity? {
            var current = context
            while (current is ContextWrapper) {
                if (current is Activity) {
                    return current
                }
                current = current.baseContext
            }
            return null
        }

        @JvmStatic
        fun getActivity(context: Context?): Activity =
            findActivity(context) ?: throw IllegalStateException("No activity behind $context")

        @JvmStatic
        fun get(context: Context?): Activity = getActivity(context)

        @JvmStatic
        fun from(context: Context?): Activity = getActivity(context)

        @JvmStatic
        fun forContext(context: Context?): Activity? = findActivity(context)

        @JvmStatic
        fun forApplication(context: Context): Activity? = findActivity(context.applicationContext)

        /** The main router of the hosting activity; null when the activity hosts none. */
        @JvmStatic
        fun getRouterFragment(context: Context?): RouterFragment? =
            (findActivity(context) as? ActivityResultListener)?.getRouter()

        @JvmStatic
        fun findRouterFragment(context: Context?): RouterFragment? = getRouterFragment(context)

        @JvmStatic
        fun getRouter(context: Context?): RouterFragment? = getRouterFragment(context)

        @JvmStatic
        fun createRouterFragment(context: Context?): RouterFragment? = getRouterFragment(context)

        @JvmStatic
        fun createFragment(context: Context?): RouterFragment? = getRouterFragment(context)

        /** The main router of the activity behind the context (the screens' router, not the dialogs'). */
        @JvmStatic
        fun getMainRouter(context: Context?): RouterFragment? = getRouterFragment(context)

        /** The activity that hosts the routers, as the screens that need both of its routers see it. */
        @JvmStatic
        fun getRouterHost(context: Context?): ActivityResultListener? = findActivity(context) as? ActivityResultListener

        @JvmStatic
        fun activityOf(context: Context?): Activity = getActivity(context)

        @JvmStatic
        fun findRouter(context: Context?): RouterFragment =
            getRouterFragment(context) ?: throw IllegalStateException("No router behind $context")

        /**
         * The issue as the reader's screens read it; backPageView says that back returns to the
         * page view the issue was opened from.
         */
        @JvmStatic
        fun createIssueBundle(cid: String?, issueDate: String?, title: String?, backPageView: Boolean, serviceName: String?) =
            Bundle().apply {
                putString("issue_cid", cid)
                putString("issue_date", issueDate)
                putString("issue_title", title)
                putBoolean("issue_back_pageview", backPageView)
                putString("issue_service_name", serviceName)
            }

        /** The same bundle, with the title first, as the page view passes it. */
        @JvmStatic
        fun createBundle(title: String?, cid: String?, issueDate: String?, backPageView: Boolean, serviceName: String?) =
            createIssueBundle(cid, issueDate, title, backPageView, serviceName)

        /** The app's information page on the router of the activity behind the context. */
        @JvmStatic
        fun showInfo(helper: ActivityHelper, context: Context?) {
            helper.openMore(getRouterFragment(context))
        }

        /** Home on the router of the activity behind the context, once a dialog's OK left it. */
        @JvmStatic
        fun navigate(helper: ActivityHelper, context: Context) {
            helper.goHome(getRouterFragment(context))
        }

        /** Sign-in on the router of the activity behind the context. */
        @JvmStatic
        fun showSignIn(helper: ActivityHelper, context: Context) {
            helper.openSignIn(getRouterFragment(context))
        }
    }
}
