/*
 * Implements the analytics tracker by turning each tracked action into a flat string map and
 * sending it to the event table named at construction. Every reporting method ends in
 * EventLogger.logEvent. Some call it directly with an event name and Bundle, and others go through
 * trackScreen, which wraps a screen name and class into a "screen_view" event. Shared user
 * properties (the session's auth0 key and the app label) are added to every event. They are loaded
 * at construction and reloaded whenever an ArticleResult or SubscriptionEvent arrives on the event
 * bus. Many interface methods are empty and send nothing.
 */
package app.analytics2

import session.CurrentSession
import analytics.AnalyticsTracker
import analytics.AnalyticsTracker.CardAction
import analytics.AnalyticsTracker.CardType
import analytics.AnalyticsTracker.ContentType
import analytics.AnalyticsTracker.NavigationTab
import analytics.AnalyticsTracker.PurchaseItem
import analytics.AnalyticsTracker.SearchContext
import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import events.EventBus
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.issue.Article
import app.issue.parse.MyLibraryItem
import app.session3.ArticleResult
import app.session3.SubscriptionEvent
import tracker.EventTableClient

/**
 * Every send targets tableName, and context is read only to resolve the app label string.
 */
class AnalyticsReporter(
    private val context: Context,
    private val tableName: String
) : AnalyticsTracker {

    private val logger = EventLogger()
    /**
     * Holds the user properties merged into each event; because they are added after the bundle in
     * the merge, they override bundle keys with the same name.
     */
    private val userProperties = mutableMapOf<String, String>()

    /**
     * This block must stay below the userProperties declaration, since Kotlin runs property
     * initializers and init blocks in source order; moved above it, refreshUserProperties would
     * write to an uninitialized map.
     */
    init {
        refreshUserProperties()
        // Reloads the properties after each article result or subscription event, so events sent
        // afterwards carry the auth0 key read at that moment.
        EventBus.stream(ArticleResult::class.java).subscribe {
            refreshUserProperties()
        }
        EventBus.stream(SubscriptionEvent::class.java).subscribe {
            refreshUserProperties()
        }
    }


    override fun trackNewspaperOpened(newspaper: CatalogEntry) {
        logger.logEvent("PR_Favorite_Removed", bundleOf("title" to newspaper.title))
    }

    /**
     * Passes a null bundle, so the stored row holds only the user properties and the event name.
     */
    override fun flush() {
        logger.logEvent("PR_Signin_Form", null)
    }

    override fun trackAppBackgrounded() {
        //no-op
    }

    override fun trackContentOpened(
        content: ContentType,
        title: String
    ) {
        logger.logEvent("PR_Shared", bundleOf(
            "content" to content.name,
            "title" to title
        ))
    }

    override fun trackCardAction(
        card: CardType,
        action: CardAction,
        context: NavigationTab
    ) {
        // The NavigationTab parameter named context shadows the class's Context property inside
        // this method, so context.value reads the tab.
        logger.logEvent("PR_Banner", bundleOf(
            "card" to card.value,
            "action" to action.value,
            "context" to context.value
        ))
    }

    override fun trackDeepLink(
        section: String
    ) {
        // For example, section "Sports" yields screen_name "Section - Sports" with class
        // "PR_Settings".
        trackScreen("Section - $section", "PR_Settings")
    }

    override fun trackAdLoaded() {
        //no-op
    }


    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {
        logger.logEvent("PR_Favorite_Added", bundleOf("title" to newspaper.title))
    }

    override fun trackOnboardingEnd() {
        logger.logEvent("PR_All_Payment_Options", null)
    }

    override fun trackScreenPaused(context: FragmentActivity) {
        trackScreen("Downloaded", "PR_Downloaded")
    }

    override fun trackArticleOpened(
        context: Activity,
        article: Article
    ) {
        trackScreen("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackArticleTextView(
        context: Activity,
        article: Article
    ) {
        trackScreen(article.slug, "PR_Article_Text")
    }

    override fun trackBackPressed() {
        trackScreen("screen_auth_sign_up", null)
    }

    override fun trackRefresh() {
        trackScreen("Accounts", "PR_Accounts")
    }

    override fun trackItemChanged(item: MyLibraryItem) {
        //no-op
    }

    override fun trackAppForegrounded() {
        //no-op
    }

    override fun trackAppOpen() {
        //no-op
    }

    override fun setPersonalizationEnabled(enabled: Boolean) {
        //no-op
    }

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        nextArticle: Article?,
        isReplica: Boolean
    ) {
        // Only the exact string "swipe" selects the swipe event; any other value, including a
        // different case, selects the navigate event.
        val event = if (navigationType == "swipe") {
            "BE_Stories_Swipe"
        } else {
            "BE_Stories_Navigate"
        }

        // Takes the feed name by precedence: collectionName, then the first entry of collections,
        // then the first of mCollectionNames, then a fixed fallback. For example, collectionName
        // null, collections ["Sports"] and isReplica false give section name "Sports - RSS feed".
        val rawFeed = when {
            article.collectionName != null -> article.collectionName
            article.collections.isNotEmpty() -> article.collections.first()
            !article.mCollectionNames.isNullOrEmpty() -> article.mCollectionNames.first()
            else -> "Online stories"
        }

        val formatType = if (isReplica) {
            "Replicate text view"
        } else {
            "RSS feed"
        }

        // The key "section name" contains a space and reaches the table unchanged, because
        // logEvent copies keys as they are.
        logger.logEvent(event, bundleOf("direction" to direction, "section name" to "$rawFeed - $formatType"))
    }

    override fun trackProgress(progress: Int) {
        // The progress is sent under the key "age" and arrives as its decimal text, so 42 becomes
        // "42".
        logger.logEvent("PR_Issue_Date_Changed", bundleOf("age" to progress))
    }

    override fun trackServiceCall(service: Service, method: String) {
        logger.logEvent("login", bundleOf("method" to method))
    }

    override fun trackFragmentCreated(context: FragmentActivity) {
        trackScreen("screen_explore_publication_details", null)
    }

    override fun trackSectionView(method: String) {
        logger.logEvent("sign_up", bundleOf("method" to method))
    }

    override fun trackContextStart(context: FragmentActivity) {
        trackScreen("screen_explore_supplement_screen", null)
    }

    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: MyLibraryItem) {
        val slug = newspaper.issue.slug
        // built but never sent
        bundleOf("date" to newspaper.issue.date.time)
        // Builds the screen_view shape directly instead of calling trackScreen, with the issue
        // slug as screen name and a fixed class.
        logger.logEvent("screen_view", bundleOf(
            "screen_name" to slug,
            "screen_class" to "PR_Replica"
        ))
    }

    override fun trackUpdateCheck() {
        logger.logEvent("PR_Signup_Form", null)
    }

    override fun trackPurchase(item: PurchaseItem, newspaper: CatalogEntry?) {
        // logEvent stringifies every value, so price, quantity and value arrive as their toString
        // text; a null newspaper gives empty strings for the three content fields instead of
        // leaving them out.
        logger.logEvent("add_to_cart", bundleOf(
            "item_id" to item.itemId,
            "item_name" to item.itemName,
            "item_category" to item.itemCategory.value,
            "price" to item.price,
            "currency" to item.currency,
            "quantity" to item.quantity,
            "value" to item.itemValue,
            "content_id" to (newspaper?.id ?: ""),
            "content_name" to (newspaper?.title ?: ""),
            "content_category" to (newspaper?.category?.getAnalyticsName() ?: "")
        ))
    }
    override fun trackPageLoaded() {
        //no-op
    }

    override fun trackLogout() {
        //no-op
    }

    override fun trackScreenStopped(context: FragmentActivity) {
        trackScreen("screen_free_trial", null)
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
        //no-op
    }

    override fun trackMainScreen(context: Main) {
        trackScreen("screen_auth_sign_in", null)
    }

    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {
        trackScreen("Listen to ${newspaper.title}", "PR_Listen")
    }

    override fun trackPathVisited(context: FragmentActivity, path: String) {
        trackScreen(path, "PR_Catalog")
    }

    override fun trackCollectionView(
        context: FragmentActivity,
        collection: Collection
    ) {
        trackScreen("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackFragmentDestroyed(context: FragmentActivity) {
        trackScreen("screen_expired_free_trial", null)
    }

    override fun trackScreenResumed(context: FragmentActivity) {
        trackScreen("screen_home_latest_issues", null)
    }

    override fun trackFragmentAttached(context: FragmentActivity) {
        trackScreen("screen_welcome", null)
    }

    override fun trackScreenCreated(context: FragmentActivity) {
        trackScreen("screen_splash", null)
    }

    override fun trackItemDismissed(widget: MyLibraryItem?) {
        //no-op
    }

    override fun trackScreenDestroyed(context: FragmentActivity) {
        trackScreen("screen_home_latest_news", null)
    }
    override fun trackPaywallDismissed() {
        // no-op
    }

    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {
        trackScreen(newspaper.issue.slug, "PR_Issue_Flow")
    }

    override fun trackKeywordLookup(context: Activity, term: String) {
        logger.logEvent("PR_Search_Activated", bundleOf("term" to term))
    }

    override fun trackItemSelected(action: MyLibraryItem?) {
        //no-op
    }

    override fun trackSessionEnd() {
        //no-op
    }

    override fun trackAppClosed() {
        //no-op
    }

    override fun trackPurchaseValue(purchase: Double, currency: String) {
        logger.logEvent("purchase", bundleOf(
            "value" to purchase,
            "currency" to currency
        ))
    }

    override fun trackSearch(context: FragmentActivity, term: String, contextName: SearchContext) {
        // For example, term "tax" becomes "Search Results for tax (" followed by the context's
        // value and ")".
        trackScreen("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackOnboardingStart() {
        //no-op
    }

    override fun trackSelection(selection: String) {
        logger.logEvent("PR_Main_Menu", bundleOf(
            "selection" to selection
        ))
    }

    override fun trackExternalLink(context: Activity, type: String, term: String) {
        logger.logEvent("PR_Search_Dropdown_Clicked", bundleOf(
            "type" to type,
            "name" to term
        ))
    }

    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {
        trackScreen("Order ${newspaper.title}", "PR_Issue_Order")
    }

    override fun trackNewspaperFollowed(newspaper: CatalogEntry, isFollowed: Boolean) {
        // isFollowed true maps to action "added" and false to "removed".
        logger.logEvent("PR_AutoDownload_Switched", bundleOf(
            "action" to if (isFollowed) "added" else "removed",
            "title" to newspaper.title
        ))
    }

    /**
     * A null className is stored in the Bundle as null and rendered by logEvent as the text
     * "null", so screens tracked with null still carry a screen_class entry.
     */
    private fun trackScreen(name: String, className: String?) {
        logger.logEvent("screen_view", bundleOf(
            "screen_name" to name,
            "screen_class" to className
        ))
    }

    /**
     * A missing session service stores an empty auth0 value instead of dropping the key, so both
     * keys are always present after the first refresh.
     */
    private fun refreshUserProperties() {
        userProperties["auth0"] = CurrentSession.service()?.auth0Key ?: ""
        userProperties["app_name"] = context.getString(R.string.app_label)
    }

    /**
     * Declared inner so it reads the outer instance's tableName and current userProperties at send
     * time, picking up any refresh made since construction.
     */
    inner class EventLogger {
        fun logEvent(name: String, bundle: Bundle?) {
            // Each value is turned into text with a string template, so null values become "null";
            // a null bundle yields an empty map.
            val properties = bundle
                ?.keySet()
                ?.associateWith { "${bundle[it]}" }
                ?: mutableMapOf()

            // The merge order is bundle, then user properties, then the name, and later entries
            // win on duplicate keys, so a bundle key "name", "auth0" or "app_name" is overwritten.
            // For example, bundle {title=X} becomes {title=X, auth0=…, app_name=…, name=<event>}.
            EventTableClient
                .instance()
                .send(tableName, properties + userProperties + ("name" to name))

            // Flushes right after each send, so this class never batches events and each one is
            // pushed out immediately.
            EventTableClient
                .instance()
                .flush()
        }
    }

}
