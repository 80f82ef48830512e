/*
 * Fans every AnalyticsTracker call out to the trackers held in a copy-on-write list, so the rest
 * of the app calls one object whatever trackers are configured. Alongside the forwarding, it keeps
 * a run-wide ads switch and follows the foreground activity through lifecycle callbacks. It uses
 * both, together with the settings holder and the ads configuration, to show the library's
 * interstitial on request. A set of convenience methods turns search and library actions into
 * ordinary selection, section-view and path events, so trackers see them through the same
 * forwarded calls. The screens callbacks must be registered on the application before
 * requestInterstitialAd can find an activity.
 */
package analytics

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.issue.Article
import app.issue.parse.MyLibraryItem
import analytics.AnalyticsTracker.CardAction
import analytics.AnalyticsTracker.CardType
import analytics.AnalyticsTracker.ContentType
import analytics.AnalyticsTracker.FlowType
import analytics.AnalyticsTracker.NavigationTab
import analytics.AnalyticsTracker.PermissionState
import analytics.AnalyticsTracker.PurchaseItem
import analytics.AnalyticsTracker.SearchContext
import events.MediaEvent
import app.ads.AdLocation
import app.ads.AdPosition
import app.ads.Advertisement
import app.di2.AppContainer
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's one analytics entry point (AppContainer.adsFramework): the application adds each
 * configured tracker once at start-up, and every call is passed on to all of them in the order
 * they were added.
 */
class TrackerRegistry : AnalyticsTracker {

    // Copy-on-write: trackers are added on the main thread at start-up while events may already
    // be sent from other threads.
    private val trackers = CopyOnWriteArrayList<AnalyticsTracker>()

    /**
     * Nothing checks for duplicates: a tracker added twice hears each event twice. The class has
     * no removal method, so a tracker stays for the registry's whole lifetime.
     */
    fun addTracker(tracker: AnalyticsTracker) {
        trackers.add(tracker)
    }

    /** Whether ads may be requested; a tap on a search result turns them off for the rest of the run. */
    @Volatile
    var adsEnabled = true
        private set

    /**
     * Within this class only requestInterstitialAd reads the switch; refreshAds does not consult
     * it.
     */
    fun setEnabled(enabled: Boolean) {
        adsEnabled = enabled
    }

    /**
     * The home asks for fresh ads when its tab mode shows them: the ads SDK's integration sets up
     * its placement rules again (banners are looked up anew on every request).
     */
    fun refreshAds() {
        // The container is fetched anew on every call. initialize only sets up the placement rules
        // again and shows nothing by itself.
        AppContainer.getInstance().advertisementFramework.get().initialize()
    }

    // The activity in the foreground, which an interstitial asked for after a dialog shows over.
    private var foreground: WeakReference<Activity>? = null

    /** Registered on the application by the container, so the registry knows the foreground activity. */
    val screens = object : Application.ActivityLifecycleCallbacks {
        // Each resume replaces the reference. Because the reference is weak, it does not keep a
        // finished activity from being collected.
        override fun onActivityResumed(activity: Activity) {
            foreground = WeakReference(activity)
        }

        // Cleared only when the pausing activity is the one recorded. If B resumed before A's
        // pause arrives, A's pause leaves B in place.
        override fun onActivityPaused(activity: Activity) {
            if (foreground?.get() === activity) foreground = null
        }

        // The remaining lifecycle events do not change the foreground activity and are present
        // only because the interface requires them.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    /**
     * Asked for after a blocking dialog (a book's download limit): the Ad Manager SDK shows the
     * interstitial the configuration places on the library (DOWNLOADED) over the foreground
     * activity, as the article screens show theirs. AdMob has banners only.
     */
    fun requestInterstitialAd() {
        val container = AppContainer.getInstance()
        // This is null before the first resume, after the recorded activity has paused, or once
        // that activity has been collected.
        val activity = foreground?.get()
        // The as? cast gives null both when no ad is configured for that location and position and
        // when the ad found is not an interstitial.
        val interstitial = container.settingsHolder.find(AdLocation.DOWNLOADED, AdPosition.INTERSTITIAL) as? Advertisement.Interstitial
        // Any one of the four conditions stops the request. For example, with ads enabled, an
        // activity resumed and an interstitial configured, useAdMob set to true still returns
        // without showing anything.
        if (!adsEnabled || activity == null || interstitial == null || container.appConfiguration.adsConfig.useAdMob) {
            return
        }
        // All four callbacks are empty, so nothing here reacts to the ad's size, its loading, its
        // showing or a failure.
        container.advertisementFramework.get().showInterstitial(activity, interstitial, { _, _ -> }, {}, {}, {})
    }

    /**
     * Each forwarder iterates a snapshot of the list, so a tracker added during the loop misses
     * the current event. If one tracker throws, the loop stops: the later trackers miss the event
     * and the caller receives the exception.
     */
    override fun trackArticleAdded(article: Article) {
        trackers.forEach { it.trackArticleAdded(article) }
    }

    override fun trackAppForegrounded() {
        trackers.forEach { it.trackAppForegrounded() }
    }

    override fun trackFragmentAttached(context: FragmentActivity) {
        trackers.forEach { it.trackFragmentAttached(context) }
    }

    override fun trackPathVisited(context: FragmentActivity, path: String) {
        trackers.forEach { it.trackPathVisited(context, path) }
    }

    override fun trackPermissionResult(action: PermissionState) {
        trackers.forEach { it.trackPermissionResult(action) }
    }

    override fun trackPermissionRequest(permission: String, allowed: Boolean) {
        trackers.forEach { it.trackPermissionRequest(permission, allowed) }
    }

    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {
        trackers.forEach { it.trackNewspaperSelected(context, newspaper) }
    }

    override fun trackScreenCreated(context: FragmentActivity) {
        trackers.forEach { it.trackScreenCreated(context) }
    }

    override fun checkSubscription(service: Service, subscriptionId: String?) {
        trackers.forEach { it.checkSubscription(service, subscriptionId) }
    }

    override fun trackDeepLink(method: String) {
        trackers.forEach { it.trackDeepLink(method) }
    }

    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {
        trackers.forEach { it.trackIssueOpened(context, newspaper) }
    }

    override fun trackOnboardingStart() {
        trackers.forEach { it.trackOnboardingStart() }
    }

    override fun trackOnboardingEnd() {
        trackers.forEach { it.trackOnboardingEnd() }
    }

    override fun trackLogout() {
        trackers.forEach { it.trackLogout() }
    }

    override fun trackMainScreen(context: Main) {
        trackers.forEach { it.trackMainScreen(context) }
    }

    override fun trackUpdateCheck() {
        trackers.forEach { it.trackUpdateCheck() }
    }

    override fun trackPaywallDismissed() {
        trackers.forEach { it.trackPaywallDismissed() }
    }

    /**
     * ScreenListener's trackPurchase(amount, currency) is a separate overload, so only listeners
     * that override this PurchaseItem form hear purchases.
     */
    override fun trackPurchase(item: PurchaseItem, newspaper: CatalogEntry?) {
        trackers.forEach { it.trackPurchase(item, newspaper) }
    }

    override fun trackPurchaseValue(price: Double, currency: String) {
        trackers.forEach { it.trackPurchaseValue(price, currency) }
    }

    override fun trackCardAction(card: CardType, action: CardAction, context: NavigationTab) {
        trackers.forEach { it.trackCardAction(card, action, context) }
    }

    override fun trackContentOpened(content: ContentType, title: String) {
        trackers.forEach { it.trackContentOpened(content, title) }
    }

    override fun trackSectionView(section: String) {
        trackers.forEach { it.trackSectionView(section) }
    }

    /**
     * Analytics2 sends both navigate and swipe moves through here. It also sends each article
     * shown in the pager, as a forward navigation with no previous article.
     */
    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, otherArticle: Article?, isCrossIssueNavigation: Boolean) {
        trackers.forEach { it.trackArticleNavigation(navigationType, direction, article, otherArticle, isCrossIssueNavigation) }
    }

    override fun trackRouteChange(from: String, to: String) {
        trackers.forEach { it.trackRouteChange(from, to) }
    }

    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {
        trackers.forEach { it.trackCollectionView(context, collection) }
    }

    // My Library's opening: on the collections view (the collection, then that collections
    // were opened) or on the plain library.
    fun openCollection(context: FragmentActivity, collection: Collection) = trackCollectionView(context, collection)

    /**
     * Like openCollection and openLibrary, this relabels an action onto a forwarded call. Every
     * tracker receives it as a section view named collections, with nothing to tell it apart from
     * any other trackSectionView under that name.
     */
    fun logCollectionOpened() = trackSectionView("collections")

    fun openLibrary(context: FragmentActivity) = trackPathVisited(context, "my_library")

    /**
     * This is the two-string form; ScreenListener's trackContentViewed(ContentType, String) is
     * never called from here.
     */
    override fun trackContentViewed(contentId: String, contentName: String) {
        trackers.forEach { it.trackContentViewed(contentId, contentName) }
    }

    override fun trackEvent(kind: MediaEvent.Kind, action: String, mediaId: String, title: String, source: String) {
        trackers.forEach { it.trackEvent(kind, action, mediaId, title, source) }
    }

    override fun trackAppOpen() {
        trackers.forEach { it.trackAppOpen() }
    }

    override fun trackBackPressed() {
        trackers.forEach { it.trackBackPressed() }
    }

    /**
     * PoiTracker answers both this call and trackAppOpen with the same SDK session call, so a
     * start that triggers both reaches its SDK twice.
     */
    override fun trackSessionStart() {
        trackers.forEach { it.trackSessionStart() }
    }

    override fun trackSessionEnd() {
        trackers.forEach { it.trackSessionEnd() }
    }

    override fun trackFlowChanged(to: String, from: String, flowType: FlowType) {
        trackers.forEach { it.trackFlowChanged(to, from, flowType) }
    }

    override fun trackFlowStarted(started: Boolean, to: String, from: String, flowType: FlowType) {
        trackers.forEach { it.trackFlowStarted(started, to, from, flowType) }
    }

    override fun trackIssueSaved(issueCid: String, issueDate: String, to: String, from: String) {
        trackers.forEach { it.trackIssueSaved(issueCid, issueDate, to, from) }
    }

    override fun trackServiceCall(service: Service, method: String) {
        trackers.forEach { it.trackServiceCall(service, method) }
    }

    override fun trackAdLoaded() {
        trackers.forEach { it.trackAdLoaded() }
    }

    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: MyLibraryItem) {
        trackers.forEach { it.trackNewspaperViewShown(context, newspaper) }
    }

    override fun trackContextStart(context: FragmentActivity) {
        trackers.forEach { it.trackContextStart(context) }
    }

    /**
     * PoiTracker turns this into a publication_opened event carrying the entry's cid and title.
     */
    override fun trackNewspaperOpened(newspaper: CatalogEntry) {
        trackers.forEach { it.trackNewspaperOpened(newspaper) }
    }

    override fun trackNewspaperFollowed(newspaper: CatalogEntry, followed: Boolean) {
        trackers.forEach { it.trackNewspaperFollowed(newspaper, followed) }
    }

    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {
        trackers.forEach { it.trackNewspaperShared(context, newspaper) }
    }

    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {
        trackers.forEach { it.trackNewspaperRemoved(newspaper) }
    }

    override fun trackKeywordLookup(context: Activity, term: String) {
        trackers.forEach { it.trackKeywordLookup(context, term) }
    }

    override fun trackSelection(selection: String) {
        trackers.forEach { it.trackSelection(selection) }
    }

    override fun trackSearch(context: FragmentActivity, term: String, contextName: SearchContext) {
        trackers.forEach { it.trackSearch(context, term, contextName) }
    }

    // The search screen's events: its opening as a section view, tab changes and "see all" rows
    // as selections.
    fun onSearchOpened() = trackSectionView("search")

    /**
     * Each search helper sends a fixed selection string, and trackers tell the tabs apart only by
     * these strings, so renaming one changes what every tracker records.
     */
    fun onPublicationsTabSelected() = trackSelection("search_tab_publications")

    fun onArticlesTabSelected() = trackSelection("search_tab_articles")

    fun onInterestsTabSelected() = trackSelection("search_tab_interests")

    fun onBooksTabSelected() = trackSelection("search_tab_books")

    fun onShowAllPublications() = trackSelection("search_show_all_publications")

    fun onShowAllArticles() = trackSelection("search_show_all_articles")

    // A story opened from the search results: from the stories tab (all results) or a sectioned tab.
    fun onSearchArticleOpened(allResults: Boolean) =
        trackSelection(if (allResults) "search_open_article_all" else "search_open_article")

    // An interest or a book picked from the search results' carousels (true: the sectioned results).
    fun onInterestSelected(fromResults: Boolean) =
        trackSelection(if (fromResults) "search_results_interest" else "search_interest")

    /**
     * true gives search_results_book and false gives search_book; onInterestSelected above follows
     * the same pattern.
     */
    fun onBookSelected(fromResults: Boolean) =
        trackSelection(if (fromResults) "search_results_book" else "search_book")

    fun onShowAllInterests() = trackSelection("search_show_all_interests")

    fun onShowAllBooks() = trackSelection("search_show_all_books")

    override fun trackArticleShare(context: Activity, article: Article) {
        trackers.forEach { it.trackArticleShare(context, article) }
    }

    override fun trackPageLoaded() {
        trackers.forEach { it.trackPageLoaded() }
    }

    override fun trackCopyText(copy: String) {
        trackers.forEach { it.trackCopyText(copy) }
    }

    override fun trackFragmentCreated(context: FragmentActivity) {
        trackers.forEach { it.trackFragmentCreated(context) }
    }

    override fun trackScreenStarted(context: FragmentActivity) {
        trackers.forEach { it.trackScreenStarted(context) }
    }

    override fun trackProgress(progress: Int) {
        trackers.forEach { it.trackProgress(progress) }
    }

    override fun trackScreenResumed(context: FragmentActivity) {
        trackers.forEach { it.trackScreenResumed(context) }
    }

    override fun trackFragmentDestroyed(context: FragmentActivity) {
        trackers.forEach { it.trackFragmentDestroyed(context) }
    }

    override fun trackScreenDestroyed(context: FragmentActivity) {
        trackers.forEach { it.trackScreenDestroyed(context) }
    }

    override fun trackRefresh() {
        trackers.forEach { it.trackRefresh() }
    }

    override fun trackMenuItemSelected(item: MyLibraryItem) {
        trackers.forEach { it.trackMenuItemSelected(item) }
    }

    override fun trackItemDismissed(item: MyLibraryItem?) {
        trackers.forEach { it.trackItemDismissed(item) }
    }

    override fun trackItemShown(item: MyLibraryItem?) {
        trackers.forEach { it.trackItemShown(item) }
    }

    /**
     * Analytics2.trackArticleView calls this through the app container after the matching
     * navigation event, so each tracker hears the navigation first.
     */
    override fun trackArticleOpened(context: Activity, article: Article) {
        trackers.forEach { it.trackArticleOpened(context, article) }
    }

    override fun trackExternalLink(context: Activity, type: String, term: String) {
        trackers.forEach { it.trackExternalLink(context, type, term) }
    }

    override fun trackScreenStopped(context: FragmentActivity) {
        trackers.forEach { it.trackScreenStopped(context) }
    }

    override fun trackAppBackgrounded() {
        trackers.forEach { it.trackAppBackgrounded() }
    }

    /**
     * Passed to every tracker in turn; the registry itself holds nothing to flush.
     */
    override fun flush() {
        trackers.forEach { it.flush() }
    }

    override fun setPersonalizationEnabled(enabled: Boolean) {
        trackers.forEach { it.setPersonalizationEnabled(enabled) }
    }

    /**
     * The registry keeps no copy of this switch, and it is separate from adsEnabled, so turning
     * analytics off leaves ad requests as they were.
     */
    override fun setAnalyticsEnabled(enabled: Boolean) {
        trackers.forEach { it.setAnalyticsEnabled(enabled) }
    }

    override fun trackSearchClick(context: Activity, type: String, term: String) {
        trackers.forEach { it.trackSearchClick(context, type, term) }
    }

    override fun trackArticleAction(article: Article) {
        trackers.forEach { it.trackArticleAction(article) }
    }

    override fun trackIssueOpen(context: Activity, newspaper: CatalogEntry) {
        trackers.forEach { it.trackIssueOpen(context, newspaper) }
    }

    override fun trackTenthOpen() {
        trackers.forEach { it.trackTenthOpen() }
    }

    override fun trackDocumentOpened(context: Activity, index: Int, title: String) {
        // The last forwarder; like every other override here, it adds nothing of its own to the
        // call.
        trackers.forEach { it.trackDocumentOpened(context, index, title) }
    }
}
