/*
 * Turns app tracking calls into Firebase Analytics events, either as a named event with a
 * parameter Bundle or as a screen_view event built by logScreenEvent. The analytics reference is
 * nullable, so each logging path uses a safe call and does nothing when no instance was supplied.
 * On construction the tracker subscribes to article-result and subscription events on the shared
 * EventBus and refreshes the user id and the optional custom uid property each time one arrives.
 * It also sets those properties once straight away. Several interface methods have empty bodies
 * and record nothing.
 */
package app.analytics

import android.app.Activity
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import events.EventBus
import com.google.firebase.analytics.FirebaseAnalytics
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.session3.ArticleResult
import app.session3.SubscriptionEvent
import io.reactivex.functions.Consumer
import app.issue.Article
import logging.Logger2
import app.issue.parse.MyLibraryItem
import app.di.providers.AppConfiguration
import session.CurrentSession
import app.tasks.BundleUtils
import app.utils.StringUtils
import analytics.AnalyticsTracker.CardAction
import analytics.AnalyticsTracker.CardType
import analytics.AnalyticsTracker.ContentType
import analytics.AnalyticsTracker.NavigationTab
import analytics.AnalyticsTracker.PurchaseItem
import analytics.AnalyticsTracker.SearchContext
import collections.CollectionUtils

/**
 * Implements analytics.AnalyticsTracker. appConfiguration is read only for the customUidEnabled
 * flag in updateUserProperties.
 */
class AnalyticsTracker(val analytics: FirebaseAnalytics?, val appConfiguration: AppConfiguration)
    : analytics.AnalyticsTracker {


    /**
     * Both subscriptions are made before the first refresh, so any ArticleResult or
     * SubscriptionEvent posted after construction triggers another call to updateUserProperties.
     */
    init {
        EventBus.instance.listen(ArticleResult::class.java).subscribe(Consumer {
            updateUserProperties()
        })

        EventBus.instance.listen(SubscriptionEvent::class.java).subscribe(Consumer {
            updateUserProperties()
        })

        // Without this call the properties would stay unset until the first bus event arrived.
        updateUserProperties()
    }

    /**
     * Reads the user id from whatever service CurrentSession holds at call time. When there is no
     * service, uid is null and setUserId(null) is passed through, which clears the user id in
     * Firebase Analytics.
     */
    fun updateUserProperties() {
        val service = CurrentSession.getService()
        @Suppress("NAME_SHADOWING")
        val analytics = analytics
        val uid = service?.getUserId()
        if (analytics != null) {
            @Suppress("DEPRECATION")
            analytics.setUserId(uid?.toString())
        }

        // The custom property is written only when the configuration flag is on. A null uid passes
        // a null value, which removes the property rather than storing a string.
        if (appConfiguration.analyticsConfig.customUidEnabled && analytics != null) {
            @Suppress("DEPRECATION")
            analytics.setUserProperty("uid_custom", uid?.toString())
        }
    }

    override fun trackAdLoaded() {
    }

    override fun trackAppBackgrounded() {
    }

    override fun trackAppForegrounded() {
    }

    override fun trackAppOpen() {
    }

    override fun trackArticleAdded(article: Article) {
        // The bookmark event identifies the article by its slug, with a fixed "added" action.
        analytics?.logEvent("PR_Bookmark_Changed", bundleOf("title" to article.slug, "action" to "added"))
    }

    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        previousArticle: Article?,
        isTextView: Boolean
    ) {
        // Only the exact string "swipe" selects the swipe event. Any other value, including a
        // different letter case, logs BE_Stories_Navigate.
        val eventName = if(navigationType == "swipe") "BE_Stories_Swipe" else "BE_Stories_Navigate"
        // Picks the first source that has data, in this order: section name, first collection,
        // first collection name, then the literal fallback. For example, an article with no
        // section name, no collections and mCollectionNames ["Sports"] gets "Sports".
        val section = when {
            article.getSectionName() != null -> article.getSectionName()
            article.collections.isNotEmpty() -> CollectionUtils.first(article.collections)
            // The elvis operator turns a null name list into false, so a null list falls through
            // to "Online stories" instead of throwing.
            article.mCollectionNames?.isNotEmpty() ?: false -> CollectionUtils.first(article.mCollectionNames)
            else -> "Online stories"
        }

        val readingMode = if (isTextView) "Replicate text view" else "RSS feed"

        // section_name joins the section and reading mode, for example "Sports - RSS feed".
        // Parameters whose lookup yields null are still put into the bundle as null entries.
        val parameters = bundleOf(
            "direction" to direction,
            "section_name" to StringUtils.concat(section, " - ",  readingMode),
            "article_date" to article.getDate(),
            "article_title" to article.getTitle(true)?.text,
            "author" to article.getAuthor()?.text,
            "issue_date" to article.issue?.getDateString(),
            "page_number" to article.page?.number?.toString(),
            "issue_title" to article.issue?.getCid())
        
        // previous_article is added only when a previous article exists. Its value is
        // "<title>_<date>", and a missing title appears as the text "null". The same string also
        // goes to Logger2.
        if(previousArticle != null) {
            parameters.putString("previous_article", "${previousArticle.getTitle(true)?.text}_${previousArticle.getDate()}")
            Logger2.instance.log("${previousArticle.getTitle(true)?.text}_${previousArticle.getDate()}")
        }

        analytics?.logEvent(eventName, parameters)
    }

    override fun trackArticleOpened(context: Activity, article: Article) {
        // Screen events pass a readable screen name and a screen class to the shared
        // logScreenEvent helper.
        logScreenEvent("Comments list for ${article.slug}", "PR_Comments")
    }

    override fun trackArticleShare(context: Activity, article: Article) {
        logScreenEvent(article.slug, "PR_Article_Text")
    }

    override fun trackBackPressed() {
        // A null screen class is stored as a null bundle entry, so the event carries only a screen
        // name.
        logScreenEvent("screen_auth_sign_up", null)
    }

    override fun trackCardAction(
        card: CardType,
        action: CardAction,
        context: NavigationTab
    ) {
        // The card, action and tab are logged by their value properties, not by their names.
        analytics?.logEvent("PR_Banner", bundleOf(
            "card" to card.value,
            "action" to action.value,
            "context" to context.value))
    }

    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {
        logScreenEvent("Bookmarks - ${collection.name}", "PR_Bookmarks")
    }

    override fun trackContentOpened(
        content: ContentType,
        title: String
    ) {
        // Uses the content's name property for the "content" parameter.
        analytics?.logEvent("PR_Shared", bundleOf("content" to content.name, "title" to title))
    }

    override fun trackContentViewed(contentId: String, contentName: String) {
        analytics?.logEvent("PR_Payment_Restore", bundleOf("content_id" to contentId, "content_name" to contentName))
    }

    override fun trackContextStart(context: FragmentActivity) {
        logScreenEvent("screen_explore_supplement_screen", null)
    }


    override fun trackDeepLink(section: String) {
        logScreenEvent("Section - $section", "PR_Settings")
    }

    override fun trackExternalLink(context: Activity, type: String, term: String) {
        analytics?.logEvent("PR_Search_Dropdown_Clicked", bundleOf("type" to type, "name" to term))
    }

    override fun trackFragmentAttached(context: FragmentActivity) {
        logScreenEvent("screen_welcome", null)
    }

    override fun trackFragmentCreated(context: FragmentActivity) {
        logScreenEvent("screen_explore_publication_details", null)
    }

    override fun trackFragmentDestroyed(context: FragmentActivity) {
        logScreenEvent("screen_expired_free_trial", null)
    }

    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {
        logScreenEvent(newspaper.getItem().slug, "PR_Issue_Flow")
    }

    override fun trackMenuItemSelected(item: MyLibraryItem) {
    }

    override fun trackItemDismissed(item: MyLibraryItem?) {
    }

    override fun trackItemShown(item: MyLibraryItem?) {
    }

    override fun trackLogout() {
    }


    override fun trackMainScreen(context: Main) {
        logScreenEvent("screen_auth_sign_in", null)
    }

    override fun trackNewspaperFollowed(newspaper: CatalogEntry, isFollowed: Boolean) {
        // A single event covers both directions, and the "action" parameter tells them apart.
        analytics?.logEvent("PR_AutoDownload_Switched", bundleOf("action" to if(isFollowed) "added" else "removed", "title" to newspaper.getTitle()))
    }

    override fun trackNewspaperOpened(newspaper: CatalogEntry) {
        analytics?.logEvent("PR_Favorite_Removed", bundleOf("title" to newspaper.getTitle()))
    }

    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {
        analytics?.logEvent("PR_Favorite_Added", bundleOf("title" to newspaper.getTitle()))
    }

    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {
        logScreenEvent("Order ${newspaper.getTitle()}", "PR_Issue_Order")
    }

    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {
        logScreenEvent("Listen to ${newspaper.getTitle()}", "PR_Listen")
    }

    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: MyLibraryItem) {
        logScreenEvent(newspaper.getItem().slug, "PR_Replica")
    }

    override fun trackOnboardingStart() {
    }

    override fun trackOnboardingEnd() {
        analytics?.logEvent("PR_All_Payment_Options", null)
    }

    override fun trackPageLoaded() {

    }

    override fun trackPathVisited(context: FragmentActivity, path: String) {
        logScreenEvent(path, "PR_Catalog")
    }

    override fun trackPaywallDismissed() {
    }

    override fun trackProgress(age: Int) {
        // age is stored as an Int parameter, not as a string.
        analytics?.logEvent("PR_Issue_Date_Changed", bundleOf("age" to age))
    }

    override fun trackPurchase(
        item: PurchaseItem,
        newspaper: CatalogEntry?
    ) {
        // Uses the standard Firebase item parameter keys so the event matches the ecommerce
        // schema. When newspaper is null, the three content_* keys are still present, holding
        // empty strings.
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, item.itemId)
            putString(FirebaseAnalytics.Param.ITEM_NAME, item.itemName)
            putString(FirebaseAnalytics.Param.ITEM_CATEGORY, item.itemCategory.value)
            putDouble(FirebaseAnalytics.Param.PRICE, item.price)
            putString(FirebaseAnalytics.Param.CURRENCY, item.currency)
            putInt(FirebaseAnalytics.Param.QUANTITY, item.quantity)
            putDouble(FirebaseAnalytics.Param.VALUE, item.value)
            putString("content_id", newspaper?.id ?: "")
            putString("content_name", newspaper?.getTitle() ?: "")
            putString("content_category", newspaper?.category?.analyticsName ?: "")
        }

        // This bundle is logged under the standard ADD_TO_CART event. The actual amount is
        // reported separately by trackPurchaseValue.
        analytics?.logEvent(FirebaseAnalytics.Event.ADD_TO_CART, bundle)
    }

    override fun trackPurchaseValue(
        price: Double,
        currency: String
    ) {
        // Sends only value and currency, the two parameters the standard PURCHASE event uses for
        // revenue.
        analytics?.logEvent(FirebaseAnalytics.Event.PURCHASE, bundleOf("value" to price, "currency" to currency))
    }

    override fun trackRefresh() {
        logScreenEvent("Accounts", "PR_Accounts")
    }

    override fun trackRouteChange(from: String, to: String) {
        analytics?.logEvent("PR_Translate", bundleOf("from" to from, "to" to to))
    }

    override fun trackScreenCreated(context: FragmentActivity) {
        logScreenEvent("screen_splash", null)
    }

    override fun trackScreenDestroyed(context: FragmentActivity) {
        logScreenEvent("screen_home_latest_news", null)
    }

    override fun trackScreenStarted(context: FragmentActivity) {
        logScreenEvent("Downloaded", "PR_Downloaded")
    }

    override fun trackScreenResumed(context: FragmentActivity) {
        logScreenEvent("screen_home_latest_issues", null)
    }

    override fun trackScreenStopped(context: FragmentActivity) {
        logScreenEvent("screen_free_trial", null)
    }

    override fun trackSearch(
        context: FragmentActivity,
        term: String,
        contextName: SearchContext
    ) {
        // Combines the term and the context value into one screen name. For example, the term
        // "tax" with a context value of "news" gives "Search Results for tax (news)".
        logScreenEvent("Search Results for $term (${contextName.value})", "PR_Search")
    }

    override fun trackSectionView(method: String) {
        // BundleUtils.of builds a bundle with the single key "method".
        analytics?.logEvent("sign_up", BundleUtils.of("method", method))
    }

    override fun trackSelection(selection: String) {
        analytics?.logEvent("PR_Main_Menu", BundleUtils.of("selection", selection))
    }

    override fun trackServiceCall(service: Service, method: String) {
        analytics?.logEvent("login", BundleUtils.of("method", method))
    }

    override fun trackSessionEnd() {
        // Logs an empty bundle, whereas trackUpdateCheck and flush pass a null bundle.
        analytics?.logEvent("PR_SourceAndFeed", bundleOf())
    }

    override fun trackSessionStart() {

    }

    override fun trackUpdateCheck() {
        analytics?.logEvent("PR_Signup_Form", null)
    }

    override fun trackKeywordLookup(context: Activity, term: String) {
        analytics?.logEvent("PR_Search_Activated", BundleUtils.of("term", term))
    }

    /**
     * Shared helper for every screen event. Both arguments may be null and are passed into the
     * bundle unchanged under the standard SCREEN_NAME and SCREEN_CLASS keys of a SCREEN_VIEW
     * event.
     */
    fun logScreenEvent(screenName: String?, screenClass: String?){
        analytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to screenName,
            FirebaseAnalytics.Param.SCREEN_CLASS to screenClass))
    }

    override fun flush() {
        // Logs a parameterless event. Nothing is buffered here, so there is nothing to drain.
        analytics?.logEvent("PR_Signin_Form", null)
    }

    override fun setPersonalizationEnabled(enabled: Boolean) {
    }

    override fun setAnalyticsEnabled(enabled: Boolean) {
        // Records the requested flag as a boolean "result" parameter. This method does not call
        // any collection-enable setting on the analytics instance.
        analytics?.logEvent("PR_Account_Delete", bundleOf("result" to enabled))
    }

}
