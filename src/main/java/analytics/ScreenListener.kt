/*
 * Gives every tracker event, both those of AnalyticsTracker and a set of its own, an empty default
 * body, so an implementation compiles by overriding only the calls it handles. PoiTracker, for
 * example, overrides six of the override-marked members and no other member of this interface.
 * Members marked override are the ones AnalyticsTracker declares, and TrackerRegistry reaches them
 * when it passes an event to each added tracker. Members without override are new here: several
 * share a name with an AnalyticsTracker call but take other parameters, and the registry holds its
 * trackers as AnalyticsTracker, so it never calls them.
 */
package analytics

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.issue.Article
import app.issue.parse.MyLibraryItem
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import library.NewspaperItem

/**
 * A tracker that listens to the screens and actions of the app and ignores every event it does
 * not override: trackers that care about a few events (ReaderActionHandler keeps only the shell's
 * title, mode and article address) implement it and override just those.
 */
interface ScreenListener : AnalyticsTracker {

    // The screen and action events of the reader.
    fun trackNewspaperDetails(newspaper: CatalogEntry) {}

    fun trackLibrarySelection(selection: String) {}

    fun trackHomeOpened(context: FragmentActivity) {}

    fun trackSignIn(service: Service, method: String) {}

    fun trackAppStarted() {}

    /**
     * An overload, not AnalyticsTracker's trackPurchase(PurchaseItem, CatalogEntry?) further down,
     * so a tracker that overrides only this form hears nothing when a purchase is passed through
     * the registry.
     */
    fun trackPurchase(amount: Double, currency: String) {}

    fun trackCollectionOpened(context: FragmentActivity, collection: Collection) {}

    fun trackAppResumed() {}

    fun trackArticleClosed() {}

    fun trackArticleShared(context: Activity, article: Article) {}

    fun trackNightModeChanged(enabled: Boolean) {}

    fun trackCatalogOpened(context: FragmentActivity) {}

    fun trackAutoDownloadChanged(enabled: Boolean) {}

    /**
     * Takes a NewspaperView and a NewspaperItem, so it is a separate overload. The registry's
     * issue-open call lands on the override-marked trackIssueOpened(Activity, MyLibraryItem)
     * further down, which is the one PoiTracker implements.
     */
    fun trackIssueOpened(context: NewspaperView, newspaper: NewspaperItem) {}

    fun trackAppPaused() {}

    fun trackSettingsOpened(context: FragmentActivity) {}

    fun trackSignOut() {}

    fun trackRegistration() {}

    fun trackIssueDownloaded(context: Activity, newspaper: NewspaperItem) {}

    fun trackSignInFailed(method: String) {}

    fun trackAccountOpened(context: FragmentActivity) {}

    fun trackFavoriteChanged(newspaper: CatalogEntry, favorite: Boolean) {}

    fun trackArticleBookmarked(context: Activity, article: Article) {}

    /**
     * Not the override of trackMenuItemSelected(MyLibraryItem) further down. The two differ by
     * their parameters, and only that one belongs to AnalyticsTracker.
     */
    fun trackMenuItemSelected(item: AnalyticsTracker.MenuItem, newspaper: CatalogEntry?) {}

    fun trackListItemClicked(activity: Activity, position: Int, title: String) {}

    fun trackRateApp() {}

    fun trackShareApp() {}

    fun trackBookmarksOpened(context: FragmentActivity) {}

    fun trackDownloadsOpened(context: FragmentActivity) {}

    fun trackIssueDeleted(item: NewspaperItem) {}

    fun trackNewspaperSubscribed(newspaper: CatalogEntry) {}

    fun trackIssueDownloadStarted(item: NewspaperItem?) {}

    fun trackFeedback() {}

    fun trackSectionSelected(section: String) {}

    fun trackTutorialShown() {}

    fun trackHelpOpened(context: FragmentActivity) {}

    fun trackTutorialSkipped() {}

    fun trackTabSelected(position: Int, title: String) {}

    fun trackSearchInIssue(context: Activity, term: String) {}

    fun trackSyncStarted() {}

    /**
     * Differs from AnalyticsTracker's trackContentViewed(String, String), which TrackerRegistry
     * forwards, so a ContentType value passed here reaches only ScreenListener's own overload.
     */
    fun trackContentViewed(content: AnalyticsTracker.ContentType, title: String) {}

    fun trackMainOpened(context: Main) {}

    /**
     * Taking an Activity first makes this an overload of its own. The registry's
     * trackNewspaperOpened carries the CatalogEntry alone and reaches the override further down.
     */
    fun trackNewspaperOpened(context: Activity, newspaper: CatalogEntry) {}

    fun trackSubscriptionsOpened(context: FragmentActivity) {}

    fun trackNewspaperPreview(context: FragmentActivity, newspaper: CatalogEntry) {}

    fun trackSignInOpened(context: FragmentActivity) {}

    fun trackSyncFinished() {}

    fun trackPushEnabled() {}

    /**
     * An overload that takes the activity and a path, whereas AnalyticsTracker's trackDeepLink
     * carries only a method string.
     */
    fun trackDeepLink(context: FragmentActivity, path: String) {}

    fun trackPushDisabled() {}

    fun trackIssueDownloadFinished(item: NewspaperItem?) {}

    /**
     * Like every member here without override, this is reachable only through a reference typed as
     * ScreenListener or as one of its implementations.
     */
    fun trackPageChanged(page: Int) {}

    // Events logged by AnalyticsTracker2 alone.
    fun trackAppLaunched() {}

    fun trackDownloadedScreen(context: FragmentActivity) {}

    fun trackMainMenuSelection(selection: String) {}

    fun trackItemChanged(issue: MyLibraryItem?) {}

    fun trackItemSelected(item: MyLibraryItem) {}

    fun trackSignInScreen(context: Main) {}

    // A sponsor's (hot spot's) content tapped in its carousel or its welcome message.
    fun onSponsorCarouselTap(activity: Activity, itemId: Int, title: String) {}

    fun onSponsorWelcomeMessageTap(itemId: Int, title: String) {}

    // The tracker events this listener leaves alone unless an implementation overrides them.
    override fun trackAppForegrounded() {}

    override fun trackFragmentAttached(context: FragmentActivity) {}

    override fun trackPathVisited(context: FragmentActivity, path: String) {}

    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {}

    override fun trackScreenCreated(context: FragmentActivity) {}

    override fun trackDeepLink(method: String) {}

    /**
     * PoiTracker overrides this to send issue_opened with the issue's cid, title and date. A
     * listener that leaves it empty drops the issue opens that come through the registry.
     */
    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {}

    override fun trackOnboardingStart() {}

    override fun trackOnboardingEnd() {}

    override fun trackLogout() {}

    override fun trackMainScreen(context: Main) {}

    override fun trackUpdateCheck() {}

    override fun trackPaywallDismissed() {}

    override fun trackPurchase(item: AnalyticsTracker.PurchaseItem, newspaper: CatalogEntry?) {}

    override fun trackPurchaseValue(price: Double, currency: String) {}

    override fun trackContentOpened(content: AnalyticsTracker.ContentType, title: String) {}

    override fun trackSectionView(section: String) {}

    /**
     * Analytics2 routes both page turns and articles shown in the pager to this call through the
     * app container's tracker, so an implementation that overrides it hears both kinds.
     */
    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, otherArticle: Article?, isCrossIssueNavigation: Boolean) {}

    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {}

    /**
     * PoiTracker maps both this call and trackSessionStart below to the same SDK session call.
     */
    override fun trackAppOpen() {}

    override fun trackBackPressed() {}

    override fun trackSessionStart() {}

    override fun trackSessionEnd() {}

    override fun trackServiceCall(service: Service, method: String) {}

    override fun trackAdLoaded() {}

    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: MyLibraryItem) {}

    override fun trackContextStart(context: FragmentActivity) {}

    override fun trackNewspaperOpened(newspaper: CatalogEntry) {}

    override fun trackNewspaperFollowed(newspaper: CatalogEntry, followed: Boolean) {}

    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {}

    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {}

    override fun trackKeywordLookup(context: Activity, term: String) {}

    override fun trackSelection(selection: String) {}

    override fun trackSearch(context: FragmentActivity, term: String, contextName: AnalyticsTracker.SearchContext) {}

    override fun trackArticleShare(context: Activity, article: Article) {}

    override fun trackPageLoaded() {}

    override fun trackFragmentCreated(context: FragmentActivity) {}

    override fun trackScreenStarted(context: FragmentActivity) {}

    override fun trackProgress(progress: Int) {}

    override fun trackScreenResumed(context: FragmentActivity) {}

    override fun trackFragmentDestroyed(context: FragmentActivity) {}

    override fun trackScreenDestroyed(context: FragmentActivity) {}

    override fun trackRefresh() {}

    override fun trackMenuItemSelected(item: MyLibraryItem) {}

    override fun trackItemDismissed(item: MyLibraryItem?) {}

    override fun trackItemShown(item: MyLibraryItem?) {}

    /**
     * Analytics2.trackArticleView calls this, by way of the registry, right after its navigation
     * event for the same article.
     */
    override fun trackArticleOpened(context: Activity, article: Article) {}

    override fun trackScreenStopped(context: FragmentActivity) {}

    override fun trackAppBackgrounded() {}

    /**
     * There is no buffer to empty by default, so flush does nothing unless an implementation
     * overrides it.
     */
    override fun flush() {}

    override fun setPersonalizationEnabled(enabled: Boolean) {}

    /**
     * Both switches arrive at empty bodies, so a listener that overrides neither setter keeps no
     * state about them.
     */
    override fun setAnalyticsEnabled(enabled: Boolean) {}
}
