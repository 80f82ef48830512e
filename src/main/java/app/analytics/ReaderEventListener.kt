/*
 * Implements AnalyticsTracker so that only three hooks report anything: article navigation, path
 * visits and shown items each send a screen event through the inner SpoorTracker. Every other
 * override has an empty body. SpoorTracker writes a spoorId and orgId onto KeenHolder.instance
 * when the listener is built, and again whenever EventBus delivers an ArticleResult or
 * SubscriptionEvent. KeenHolder must be initialized before this class is constructed, because
 * building the tracker throws otherwise.
 */
package app.analytics

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import analytics.AnalyticsTracker
import analytics.AnalyticsTracker.ContentType
import analytics.AnalyticsTracker.PurchaseItem
import analytics.AnalyticsTracker.SearchContext
import app.accounts.authorization.DownloadNotificationConsumer
import app.accounts.authorization.ResultConsumer
import app.di.providers.GeneralInfo
import events.EventBus
import app.issue.Article
import app.issue.parse.MyLibraryItem
import app.session3.ArticleResult
import app.session3.SubscriptionEvent
import keen.KeenHolder
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.util.UUID

/**
 * Covers the subscribe calls in init and in sendScreenEvent, whose returned Disposables are not
 * kept.
 */
@SuppressLint("CheckResult")
class ReaderEventListener(context: Context, private val generalInfo: GeneralInfo, private val serviceManager: ServiceManager) : AnalyticsTracker {


    /**
     * Declared before the init block, so the ids are already set when the event subscriptions
     * start. generalInfo and serviceManager are constructor properties, so they are set before
     * this runs.
     */
    private val tracker = SpoorTracker().apply { initSpoorIds() }

    /**
     * Inner class, so each call reads the outer generalInfo and serviceManager properties at that
     * moment.
     */
    inner class SpoorTracker {

        // Sends the screen event off the calling thread; errors are only logged.
        fun sendScreenEvent(screen: String, contentId: String?) {
            // The Single runs ScreenEventCall on an IO scheduler thread when subscribed, so this
            // returns before the event is sent. The success lambda does nothing with the result.
            io.reactivex.internal.operators.single.SingleFromCallable(ScreenEventCall(screen, contentId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(
                    ResultConsumer(1) { _: Unit -> },
                    DownloadNotificationConsumer(1) { e: Throwable -> timber.log.Timber.d(e) }))
        }

        fun initSpoorIds() {
            val spoor = KeenHolder.instance
                ?: throw RuntimeException("Spoor is not initialized")

            // nameUUIDFromBytes builds a name-based UUID from the bytes, so the same
            // generalInfo.id always yields the same spoorId.
            spoor.spoorId =
                UUID.nameUUIDFromBytes(generalInfo.id?.toByteArray()).toString()
            // Null when there is no current service. Because it is re-read on each event below, it
            // reflects whichever service is current at that time.
            spoor.orgId = serviceManager.currentService?.id
        }
    }

    /**
     * Each matching event only triggers a fresh initSpoorIds; the event object itself is ignored.
     */
    init {
        EventBus.listen(ArticleResult::class.java)
            .subscribe(FunctionConsumer {
                tracker.initSpoorIds()
            })
            // Type 0 makes SwitchConsumer simply invoke the given lambda with the event.
            EventBus.listen(SubscriptionEvent::class.java)
            .subscribe(SwitchConsumer(0, { _: Any ->
                tracker.initSpoorIds()
            }))
    }

    /**
     * This override and every other one below with an empty body is a no-op, apart from
     * trackArticleNavigation, trackPathVisited and trackItemShown.
     */
    override fun trackNewspaperOpened(newspaper: CatalogEntry) {
    }

    override fun trackSelection(selection: String) {
    }

    override fun trackContextStart(context: FragmentActivity) {
    }

    override fun trackServiceCall(service: Service, method: String) {
    }

    override fun trackAppOpen() {
    }

    override fun trackPurchaseValue(value: Double, currency: String) {
    }


    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {
    }

    override fun trackSessionEnd() {
    }

    override fun trackSessionStart() {
    }

    override fun trackArticleShare(context: Activity, article: Article) {
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
    }

    override fun trackScreenResumed(context: FragmentActivity) {
    }

    override fun setPersonalizationEnabled(enabled: Boolean) {
    }

    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: MyLibraryItem) {
    }

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        recommended: Article?,
        fromRecommended: Boolean
    ) {
        // Sends the article id as the content id; navigationType, direction, recommended and
        // fromRecommended have no effect on what is sent.
        tracker.sendScreenEvent("article", article.id)
    }

    override fun trackPaywallDismissed() {
    }

    override fun trackScreenStarted(context: FragmentActivity) {
    }

    override fun trackOnboardingStart() {
    }

    override fun trackOnboardingEnd() {
    }

    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {
    }

    override fun trackSectionView(method: String) {
    }

    override fun trackScreenStopped(context: FragmentActivity) {
    }

    override fun trackNewspaperFollowed(newspaper: CatalogEntry, followed: Boolean) {
    }

    override fun trackArticleOpened(context: Activity, article: Article) {
    }

    override fun trackPurchase(item: PurchaseItem, entry: CatalogEntry?) {
    }

    override fun flush() {
    }

    override fun trackAdLoaded() {
    }

    override fun trackFragmentCreated(context: FragmentActivity) {
    }

    override fun trackFragmentDestroyed(context: FragmentActivity) {
    }

    override fun trackMenuItemSelected(item: MyLibraryItem) {
    }

    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {
    }

    override fun trackItemDismissed(item: MyLibraryItem?) {
    }

    override fun trackBackPressed() {
    }

    override fun trackSearch(context: FragmentActivity, term: String, contextName: SearchContext) {
    }

    override fun trackDeepLink(section: String) {
    }

    override fun trackLogout() {
    }

    override fun trackFragmentAttached(context: FragmentActivity) {
    }

    override fun trackRefresh() {
    }

    override fun trackKeywordLookup(context: Activity, term: String) {
    }

    override fun trackPageLoaded() {
    }

    override fun trackContentOpened(content: ContentType, title: String) {
    }

    override fun trackMainScreen(context: Main) {
    }

    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {
    }

    override fun trackScreenDestroyed(context: FragmentActivity) {
    }

    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {
    }

    override fun trackScreenCreated(context: FragmentActivity) {
    }

    override fun trackAppBackgrounded() {
    }

    override fun trackAppForegrounded() {
    }

    override fun trackPathVisited(context: FragmentActivity, path: String) {
        // path is not used: every visit reports the catalog screen with no content id.
        tracker.sendScreenEvent("catalog", null)
    }

    override fun trackUpdateCheck() {
    }

    override fun trackItemShown(item: MyLibraryItem?) {
        // Reports the replica screen with no content id, whether item is null or not.
        tracker.sendScreenEvent("replica", null)
    }

    override fun trackProgress(progress: Int) {
    }

}
