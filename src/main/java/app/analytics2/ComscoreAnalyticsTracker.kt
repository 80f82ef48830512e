/*
 * Turns the AnalyticsTracker callbacks into comScore hidden events. Callbacks that record
 * something hand an event name and a Bundle to the inner EventLogger, either directly or through
 * trackScreen, which sends a "screen_view" event carrying screen_name and screen_class.
 * EventLogger flattens the bundle into a string map, adds the shared userProperties map and passes
 * the result to Analytics.notifyHiddenEvent. userProperties holds the "userid" entry, which is
 * refreshed at construction and again whenever an ArticleResult or SubscriptionEvent arrives on
 * the EventBus. Callbacks with empty bodies send nothing, and those that call super leave the work
 * to the interface's own implementation.
 */
package app.analytics2

import analytics.AnalyticsTracker
import analytics.AnalyticsTracker.CardAction
import analytics.AnalyticsTracker.CardType
import analytics.AnalyticsTracker.ContentType
import analytics.AnalyticsTracker.FlowType
import analytics.AnalyticsTracker.NavigationTab
import analytics.AnalyticsTracker.PermissionState
import analytics.AnalyticsTracker.PurchaseItem
import analytics.AnalyticsTracker.SearchContext
import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.issue.Article
import app.issue.parse.MyLibraryItem
import app.session3.ArticleResult
import app.session3.SubscriptionEvent
import com.comscore.Analytics
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import events.EventBus
import session.CurrentSession

class ComscoreAnalyticsTracker : AnalyticsTracker {

    /**
     * One logger serves every callback; it is an inner class so that it can read userProperties at
     * the moment each event is sent.
     */
    private val eventLogger = EventLogger()
    /**
     * Only updateUserId writes here, so the map holds just the "userid" key, and logEvent merges
     * it into every event.
     */
    private val userProperties = mutableMapOf<String, String>()

    /**
     * Both subscriptions re-read the session's user id, so events sent after a sign-in or
     * subscription change carry the current id.
     */
    init {
        EventBus.stream(ArticleResult::class.java).subscribe {
            updateUserId()
        }

        EventBus.stream(SubscriptionEvent::class.java).subscribe {
            updateUserId()
        }

        // Runs once at construction so that "userid" is present even for events logged before
        // either bus event arrives.
        updateUserId()
    }

    /**
     * The callbacks below with empty bodies send no comScore event.
     */
    override fun setAnalyticsEnabled(enabled: Boolean) {

    }

    override fun trackAdLoaded() {

    }

    override fun trackAppBackgrounded() {

    }

    override fun trackAppForegrounded() {

    }

    override fun trackAppOpen() {

    }

    /**
     * Delegates to the AnalyticsTracker implementation and sends nothing through eventLogger
     * itself.
     */
    override fun trackArticleAdded(item: Article) {
        super.trackArticleAdded(item)
    }

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        newArticle: Article?,
        isReplica: Boolean
    ) {
        // Only the exact, case-sensitive string "swipe" selects the swipe screen; any other value,
        // such as "tap", gives BE_Stories_Navigate.
        val screen = if (navigationType == "swipe") {
            "BE_Stories_Swipe"
        } else {
            "BE_Stories_Navigate"
        }
        // Takes the first available source in order: collectionName, then the first of
        // collections, then the first of mCollectionNames, then the literal. For example, a null
        // collectionName, empty collections and mCollectionNames of ["Sport"] give "Sport".
        val group = article.collectionName
            ?: if (article.collections.isNotEmpty()) article.collections.first()
            else if (article.mCollectionNames?.isNotEmpty() == true) article.mCollectionNames.first()
            else "Online stories"

        val articleName = when (isReplica) {
            true -> "Replicate text view"
            false -> "RSS feed"
        }

        eventLogger.logEvent(screen, Bundle().apply {
            putString("direction", direction)
            // Joins the group and the view kind; for example, "Sport" with isReplica false gives
            // "Sport - RSS feed".
            putString("section name", "$group - $articleName")
        })
    }

    override fun trackArticleOpened(context: Activity, article: Article) {
        // The article slug becomes part of the screen name, for example "Comments list for
        // <slug>".
        trackScreen("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackArticleShare(context: Activity, article: Article) {
        trackScreen(article.slug, "PR_Article_Text")
    }

    /**
     * A null screen_class still becomes a bundle entry, which logEvent sends as the text "null".
     */
    override fun trackBackPressed() {
        trackScreen("screen_auth_sign_up", null)
    }

    override fun trackCardAction(
        card: CardType,
        action: CardAction,
        context: NavigationTab
    ) {
        // Each argument is sent by its value property, not by its enum name.
        eventLogger.logEvent("PR_Banner", Bundle().apply {
            putString("card", card.value)
            putString("action", action.value)
            putString("context", context.value)
        })
    }

    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackContentOpened(content: ContentType, title: String) {
        // Unlike the card callbacks, this one uses the enum constant's name rather than a value
        // property.
        eventLogger.logEvent("PR_Shared", Bundle().apply {
            putString("content", content.name)
            putString("title", title)
        })
    }

    override fun trackContentViewed(contentId: String, contentType: String) {
        super.trackContentViewed(contentId, contentType)
    }

    override fun trackContextStart(context: FragmentActivity) {
        trackScreen("screen_explore_supplement_screen", null)
    }

    override fun trackCopyText(text: String) {
        super.trackCopyText(text)
    }

    override fun trackDeepLink(section: String) {
        trackScreen("Section - $section", "PR_Settings")
    }

    override fun trackExternalLink(context: Activity, type: String, term: String) {
        // The term is sent under the key "name", next to the caller's type string.
        eventLogger.logEvent("PR_Search_Dropdown_Clicked", Bundle().apply {
            putString("type", type)
            putString("name", term)
        })
    }

    override fun trackFlowChanged(
        screen: String,
        element: String,
        type: FlowType
    ) {
        super.trackFlowChanged(screen, element, type)
    }

    override fun trackFlowStarted(
        restore: Boolean,
        source: String,
        context: String,
        type: FlowType
    ) {
        super.trackFlowStarted(restore, source, context, type)
    }

    override fun trackFragmentAttached(context: FragmentActivity) {
        trackScreen("screen_welcome", null)
    }

    override fun trackFragmentCreated(context: FragmentActivity) {
        trackScreen("screen_explore_publication_details", null)
    }

    override fun trackFragmentDestroyed(context: FragmentActivity) {
        trackScreen("screen_expired_free_trial", null)
    }

    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {
        // Uses the slug of the wrapped item, not of the MyLibraryItem itself.
        trackScreen(newspaper.item.slug, "PR_Issue_Flow")
    }

    override fun trackIssueSaved(id: String, name: String, slug: String, date: String) {
        super.trackIssueSaved(id, name, slug, date)
    }

    override fun trackMenuItemSelected(item: MyLibraryItem) {

    }

    override fun trackItemDismissed(item: MyLibraryItem?) {

    }

    override fun trackItemShown(item: MyLibraryItem?) {

    }

    override fun trackKeywordLookup(context: Activity, term: String) {
        eventLogger.logEvent("PR_Search_Activated", Bundle().apply {
            putString("term", term)
        })
    }

    override fun trackLogout() {

    }

    override fun trackMainScreen(context: Main) {
        trackScreen("screen_auth_sign_in", null)
    }

    override fun trackNewspaperFollowed(newspaper: CatalogEntry, isDownloaded: Boolean) {
        eventLogger.logEvent("PR_AutoDownload_Switched", Bundle().apply {
            // A true isDownloaded is recorded as "added" and a false one as "removed".
            putString("action", if (isDownloaded) "added" else "removed")
            putString("title", newspaper.title)
        })
    }

    override fun trackNewspaperOpened(newspaper: CatalogEntry) {
        eventLogger.logEvent("PR_Favorite_Removed", Bundle().apply {
            putString("title", newspaper.title)
        })
    }

    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {
        eventLogger.logEvent("PR_Favorite_Added", Bundle().apply {
            putString("title", newspaper.title)
        })
    }

    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {
        trackScreen("Order ${newspaper.title}", "PR_Issue_Order")
    }

    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {
        trackScreen("Listen to ${newspaper.title}", "PR_Listen")
    }

    override fun trackNewspaperViewShown(
        context: NewspaperView,
        newspaper: MyLibraryItem
    ) {
        trackScreen(newspaper.item.slug, "PR_Replica")
    }

    override fun trackOnboardingEnd() {
        // With a null bundle, the event carries only its name and the user properties.
        eventLogger.logEvent("PR_All_Payment_Options", null)
    }

    override fun trackOnboardingStart() {

    }

    override fun trackPageLoaded() {

    }

    override fun trackPaywallDismissed() {

    }

    override fun trackPathVisited(context: FragmentActivity, path: String) {
        trackScreen(path, "PR_Catalog")
    }

    override fun trackPermissionRequest(
        permission: String,
        hasSupportedOrientations: Boolean
    ) {
        super.trackPermissionRequest(permission, hasSupportedOrientations)
    }

    override fun trackPermissionResult(status: PermissionState) {
        super.trackPermissionResult(status)
    }

    override fun setPersonalizationEnabled(enabled: Boolean) {

    }

    /**
     * The percent is stored as an Int under "age", and logEvent turns it into text, so 42 is sent
     * as "42".
     */
    override fun trackProgress(percent: Int) {
        eventLogger.logEvent("PR_Issue_Date_Changed", Bundle().apply {
            putInt("age", percent)
        })
    }

    /**
     * Item fields are always sent. The catalog entry is optional, and when it is missing its three
     * fields become empty strings instead of the text "null", so the keys still appear.
     */
    override fun trackPurchase(item: PurchaseItem, context: CatalogEntry?) {
        eventLogger.logEvent("add_to_cart", Bundle().apply {
            putString("item_id", item.itemId)
            putString("item_name", item.itemName)
            putString("item_category", item.itemCategory.value)
            // Doubles reach comScore as their Kotlin string form, so 4.99 is sent as "4.99".
            putDouble("price", item.price)
            putString("currency", item.currency)
            putInt("quantity", item.quantity)
            putDouble("value", item.value)

            putString("content_id", context?.contentId ?: "")
            putString("content_name", context?.title ?: "")
            putString("content_category", context?.analyticsCategory?.analyticsName ?: "")
        })
    }

    override fun trackPurchaseValue(value: Double, currency: String) {
        eventLogger.logEvent("purchase", Bundle().apply {
            putDouble("value", value)
            putString("currency", currency)
        })
    }

    override fun trackRefresh() {
        trackScreen("Accounts", "PR_Accounts")
    }

    override fun trackRouteChange(screen: String, element: String) {
        super.trackRouteChange(screen, element)
    }

    override fun trackScreenCreated(context: FragmentActivity) {
        trackScreen("screen_splash", null)
    }

    override fun trackScreenDestroyed(context: FragmentActivity) {
        trackScreen("screen_home_latest_news", null)
    }

    override fun trackScreenStarted(context: FragmentActivity) {
        trackScreen("Downloaded", "PR_Downloaded")
    }

    override fun trackScreenResumed(context: FragmentActivity) {
        trackScreen("screen_home_latest_issues", null)
    }

    override fun trackScreenStopped(context: FragmentActivity) {
        trackScreen("screen_free_trial", null)
    }

    override fun trackSearch(
        context: FragmentActivity,
        term: String,
        contextName: SearchContext
    ) {
        // The search context's value goes in parentheses after the term, for example "Search
        // Results for news (<value>)".
        trackScreen("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackSectionView(method: String) {
        eventLogger.logEvent("sign_up", Bundle().apply {
            putString("method", method)
        })
    }

    override fun trackSelection(selection: String) {
        eventLogger.logEvent("PR_Main_Menu", Bundle().apply {
            putString("selection", selection)
        })
    }

    override fun trackServiceCall(
        service: Service,
        method: String
    ) {
        eventLogger.logEvent("login", Bundle().apply {
            putString("method", method)
        })
    }

    override fun trackSessionEnd() {

    }

    override fun trackSessionStart() {

    }

    override fun trackUpdateCheck() {
        eventLogger.logEvent("PR_Signup_Form", null)
    }

    /**
     * logEvent sends each event at once and this class buffers nothing, so this call only sends a
     * PR_Signin_Form event with no bundle.
     */
    override fun flush() {
        eventLogger.logEvent("PR_Signin_Form", null)
    }

    /**
     * Shared path for every screen-style callback: each one becomes a "screen_view" event that
     * differs only in the name and the optional class.
     */
    private fun trackScreen(screenName: String, screenClass: String?) {
        eventLogger.logEvent("screen_view", Bundle().apply {
            putString("screen_name", screenName)
            putString("screen_class", screenClass)
        })
    }

    private fun updateUserId() {
        // With no current service or no user id, the key is kept with an empty value instead of
        // being removed.
        userProperties["userid"] = CurrentSession.service()?.userId?.toString() ?: ""
    }

    inner class EventLogger {
        // Sends the event name, the bundle values as strings and the user properties as one hidden comScore event.
        fun logEvent(name: String, bundle: Bundle?) {
            // The event name goes in first, so a bundle key "name" would replace it, and the user
            // properties are merged last and win over both.
            val params = mutableMapOf("name" to name)
            // Each value is converted through a string template, so Ints and Doubles become their
            // text form and null values become "null".
            bundle?.keySet()?.forEach { key ->
                params[key!!] = "${bundle.get(key)}"
            }
            // Adding these after the bundle means that a bundle key "userid" is overwritten by the
            // session value.
            params.putAll(userProperties)
            Analytics.notifyHiddenEvent(params)
        }
    }
}
