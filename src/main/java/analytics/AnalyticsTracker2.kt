/*
 * Turns each analytics, screen and search callback into one text line on the shared Logger.tree,
 * or into nothing for the three empty handlers. Most handlers build the text and then make two
 * calls, tag("Analytics") followed by log(text). The three book-search handlers make a single
 * logWithTag call instead. The logged text is either a fixed string or a fixed prefix followed by
 * values taken from the parameters, such as titles, names, search terms or flags. Many parameters,
 * including every Activity and FragmentActivity context, are accepted but never read. The class
 * keeps no fields of its own besides the injected controller.
 */
package analytics

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.issue.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import mirovik.MirovikController
import app.issue.parse.MyLibraryItem
import logging.Logger2 as Logger

/**
 * Every handler here writes one line to Logger.tree under the "Analytics" tag and sends it nowhere
 * else. Only the two sponsor-tap handlers read mirovikController.
 */
class AnalyticsTracker2(
    val mirovikController: MirovikController
) : AnalyticsTracker, ScreenListener, SearchListener {

    /**
     * Expression body returning Unit, so a session start produces no log line at all.
     */
    override fun trackSessionStart() = Unit

    /**
     * The age is written as a decimal after a fixed key, so age 3 logs "PR_Issue_Date_Changed
     * age=3".
     */
    override fun trackProgress(age: Int) {
        val dimension = "PR_Issue_Date_Changed"
        Logger.tree.tag("Analytics")
        Logger.tree.log("$dimension age=$age")
    }

    /**
     * The Activity is not read; only the item's getTitle() result follows the fixed screen name.
     */
    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("screen_PR_Issue_Flow ${newspaper.getTitle()}")
    }

    /**
     * The issue argument is ignored, so a null issue and a non-null issue log the same fixed text.
     */
    override fun trackItemChanged(issue: MyLibraryItem?) {
        val dimension = "trackReplicaPage"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Logs the fixed screen name followed by a space and the article's getTitle() result.
     */
    override fun trackArticleOpened(context: Activity, article: Article) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("screen_PR_Comments ${article.getTitle()}")
    }

    /**
     * Empty body: selecting an item writes nothing.
     */
    override fun trackItemSelected(item: MyLibraryItem) {
    }

    /**
     * The "fromWidget=false" suffix is part of the literal, so it reads false on every call.
     */
    override fun trackArticleShare(context: Activity, article: Article) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("screen_PR_Article_Text ${article.getTitle()} fromWidget=false")
    }

    /**
     * Each argument contributes its value property, joined by single spaces in the order card,
     * action, tab.
     */
    override fun trackCardAction(
        card: AnalyticsTracker.CardType,
        action: AnalyticsTracker.CardAction,
        context: AnalyticsTracker.NavigationTab
    ) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("PR_Banner ${card.value} ${action.value} ${context.value}")
    }

    /**
     * Empty body: dismissing an item writes nothing, whether or not the issue is null.
     */
    override fun trackItemDismissed(issue: MyLibraryItem?) {
    }

    /**
     * The Boolean prints as "true" or "false" after the catalog entry's name.
     */
    override fun trackNewspaperFollowed(newspaper: CatalogEntry, newState: Boolean) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("PR_AutoDownload_Switched ${newspaper.getName()} $newState")
    }

    override fun trackPageLoaded() {
        // A fixed string with no parameters, so every call produces an identical line.
        val dimension = "PR_Threshold_10articlesFeed"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The term is appended as given. An empty term leaves the line ending in a trailing space
     * after the key.
     */
    override fun trackKeywordLookup(context: Activity, term: String) {
        val dimension = "PR_Search_Activated $term"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * contextName is interpolated through its toString(), not through a value property as in
     * trackCardAction, so the enum's own string form appears after "on".
     */
    override fun trackSearch(context: FragmentActivity, term: String, contextName: AnalyticsTracker.SearchContext) {
        val dimension = "screen_PR_Search $term on $contextName"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The type and term follow the key in that order, separated by single spaces.
     */
    override fun trackExternalLink(context: Activity, type: String, term: String) {
        val dimension = "PR_Search_Dropdown_Clicked $type $term"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The id comes before the name. If either one contains spaces, the two fields cannot be told
     * apart in the line.
     */
    override fun trackContentViewed(contentId: String, contentName: String) {
        val dimension = "PR_Payment_Restore $contentId $contentName"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The content type is written through toString(), followed by the title.
     */
    override fun trackContentOpened(content: AnalyticsTracker.ContentType, title: String) {
        val dimension = "PR_Shared $content $title"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Writes the permission string and then the Boolean, for example "PR_Email_Permission email
     * true".
     */
    override fun trackPermissionRequest(permission: String, enabled: Boolean) {
        val dimension = "PR_Email_Permission $permission $enabled"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The action argument is not read, so every permission state logs the same line.
     */
    override fun trackPermissionResult(action: AnalyticsTracker.PermissionState) {
        val dimension = "PR_Auto_Translation_Pair_PopUp"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The literal has two spaces between "event_sign_up" and "method=", and the method string is
     * appended right after the equals sign.
     */
    override fun trackSectionView(method: String) {
        val dimension = "event_sign_up  method=$method"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * None of the four arguments is read, so every call logs only the fixed key.
     */
    override fun trackFlowStarted(
        source: Boolean,
        to: String,
        from: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        val dimension = "PR_Auto_Translation_Pair"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * None of the three arguments is read, so every call logs only the fixed key.
     */
    override fun trackFlowChanged(
        to: String,
        from: String,
        flowType: AnalyticsTracker.FlowType
    ) {
        val dimension = "PR_Auto_Translation_Pair_Remove"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The issue id, date and both language strings are all unused, leaving only the fixed key.
     */
    override fun trackIssueSaved(
        issueCid: String,
        issueDate: String,
        to: String,
        from: String
    ) {
        val dimension = "PR_Translated_Issue"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Only the method string is logged; the Service argument is ignored.
     */
    override fun trackServiceCall(service: Service, method: String) {
        val dimension = "event_login method=$method"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The Activity is unused; the entry's getName() result follows the screen name.
     */
    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("screen_PR_Listen ${newspaper.getName()}")
    }

    /**
     * The trailing space in the prefix separates it from the amount. The amount is formatted with
     * "%.2f" in the device's default locale, so 4.5 with "USD" logs "ecommerce_purchase 4.50 USD",
     * and a locale that uses a comma as the decimal separator gives "4,50".
     */
    override fun trackPurchaseValue(costUsd: Double, currency: String) {
        val dimension = "ecommerce_purchase "
        Logger.tree.tag("Analytics")
        Logger.tree.log("$dimension${String.format("%.2f", costUsd)} $currency")
    }

    /**
     * Logs the text "PR_Favorite_Added" followed by the entry's name.
     */
    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("PR_Favorite_Added ${newspaper.getName()}")
    }

    override fun trackAppForegrounded() {
        val dimension = "PR_BundleSubscriptionPurchased"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackAppBackgrounded() {
        val dimension = "PR_Threshold_10issuesopen"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackUpdateCheck() {
        val dimension = "event_PR_Signup_Form"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The FragmentActivity is not read; only the fixed screen name is logged.
     */
    override fun trackScreenCreated(context: FragmentActivity) {
        val dimension = "screen_splash"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackFragmentAttached(context: FragmentActivity) {
        val dimension = "screen_welcome"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackScreenStopped(context: FragmentActivity) {
        val dimension = "screen_free_trial"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackFragmentCreated(context: FragmentActivity) {
        val dimension = "screen_explore_publication_details"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackScreenResumed(context: FragmentActivity) {
        val dimension = "screen_home_latest_issues"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Logs the item id, name, category value, price, currency, quantity, item value, content id,
     * content name and category name, all separated by spaces. The price and item value use
     * "%.2f", so 1.5 prints as "1.50". A null newspaper, or a null analyticsCategory, is replaced
     * by the matching "<NO ...>" placeholder, so the line always has all of its fields.
     */
    override fun trackPurchase(
        item: AnalyticsTracker.PurchaseItem,
        newspaper: CatalogEntry?
    ) {
        val dimension = "add_to_cart "
        Logger.tree.tag("Analytics")
        Logger.tree.log("$dimension${item.itemId} ${item.itemName} ${item.itemCategory.value} ${
            String.format(
                "%.2f",
                item.price
            )
        } ${item.currency} ${item.quantity} ${
            String.format(
                "%.2f",
                item.itemValue
            )
        } ${newspaper?.contentId ?: "<NO CONTENT_ID>"} ${newspaper?.getName() ?: "<NO CONTENT_NAME>"} ${newspaper?.analyticsCategory?.analyticsName ?: "<NO CONTENT_CATEGORY>"}"
        )
    }

    /**
     * The NewspaperView is not read; only the item's title follows the replica screen name.
     */
    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: MyLibraryItem) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("screen_PR_Replica ${newspaper.getTitle()}")
    }

    override fun trackAppOpen() {
        val dimension = "PR_TrialSubscriptionStarted"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The path string is appended after one space, as given.
     */
    override fun trackPathVisited(context: FragmentActivity, path: String) {
        val dimension = "screen_PR_Catalog $path"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The FragmentActivity is unused; the entry's name follows the fixed screen name.
     */
    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("screen_PR_Issue_Order ${newspaper.getName()}")
    }

    override fun trackScreenDestroyed(context: FragmentActivity) {
        val dimension = "screen_home_latest_news"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackFragmentDestroyed(context: FragmentActivity) {
        val dimension = "screen_expired_free_trial"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackRefresh() {
        val dimension = "screen_PR_Accounts"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Reads the collection's name property, with no null fallback applied here.
     */
    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("screen_PR_Bookmarks ${collection.name}")
    }

    override fun trackAdLoaded() {
        val dimension = "PR_Threshold_30articlesFeed"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Logs the text "PR_Favorite_Removed" followed by the entry's name.
     */
    override fun trackNewspaperOpened(newspaper: CatalogEntry) {
        Logger.tree.tag("Analytics")
        Logger.tree.log("PR_Favorite_Removed ${newspaper.getName()}")
    }

    override fun trackContextStart(context: FragmentActivity) {
        val dimension = "screen_explore_supplement_screen"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackSessionEnd() {
        val dimension = "PR_SourceAndFeed"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackLogout() {
        val dimension = "PR_PremiumSubscriptionPurchased"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Only the navigation type and direction reach the log. The article, the nullable second
     * article and the Boolean flag are all unused.
     */
    override fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        totalArticles: Article?,
        onNewsArticle: Boolean
    ) {
        val dimension = "storiesNavigation $navigationType $direction"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The copy string is appended verbatim after the key.
     */
    override fun trackCopyText(copy: String) {
        val dimension = "PR_UI_SubscribeToReadButton $copy"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The section string is appended after the fixed settings screen name.
     */
    override fun trackDeepLink(section: String) {
        val dimension = "screen_PR_Settings $section"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The enabled flag is not read, so turning the feature on and turning it off log the same
     * line.
     */
    override fun setPersonalizationEnabled(enabled: Boolean) {
        val dimension = "PR_Auto_Translated_On"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Writes one fixed line and nothing else; no buffered data is handled here.
     */
    override fun flush() {
        val dimension = "event_PR_Signin_Form"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The selection is appended after a single space, as given.
     */
    override fun trackMainMenuSelection(selection: String) {
        val dimension = "PR_Main_Menu $selection"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The enabled flag is ignored, so every call logs the same fixed key.
     */
    override fun setAnalyticsEnabled(enabled: Boolean) {
        val dimension = "PR_Account_Delete"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackRouteChange(from: String, to: String) {
        // With from "en" and to "fr", the line reads "PR_Translate en to fr".
        val dimension = "PR_Translate $from to $to"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackBackPressed() {
        val dimension = "screen_auth_sign_up"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The text is fixed as "added", followed by the article title.
     */
    override fun trackArticleAdded(article: Article) {
        val dimension = "PR_Bookmark_Changed added for ${article.getTitle()}"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackOnboardingStart() {
        val dimension = "PR_SingleIssuePurchased"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackOnboardingEnd() {
        val dimension = "PR_All_Payment_Options"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Uses the single-call logWithTag instead of separate tag and log calls, as the other two
     * book-search handlers do.
     */
    override fun onSearchBookTabClick() {
        val dimension = "PR_SearchBookTabClick"
        Logger.tree.logWithTag("Analytics", dimension)
    }

    /**
     * The Boolean is written as "true" or "false" after the key.
     */
    override fun onSearchPublicationClick(value: Boolean) {
        val dimension = "PR_Search_Publication_Click $value"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSearchPublicationSeeAll() {
        val dimension = "PR_Search_Publication_SeeAll_Click"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSearchPublicationTabClick() {
        val dimension = "PR_Search_Publication_Tab_Click"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSearchArticleSeeAll() {
        val dimension = "PR_Search_Article_SeeAll_Click"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSearchArticleClick(value: Boolean) {
        val dimension = "PR_Search_Article_Click $value"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSearchArticleTabClick() {
        val dimension = "PR_Search_Article_Tab_Click"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSearchInterestSeeAll() {
        val dimension = "PR_Search_Interest_SeeAll_Click"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The isTopic flag prints as "true" or "false" after the key.
     */
    override fun onSearchInterestClick(isTopic: Boolean) {
        val dimension = "PR_Search_Interest_Click $isTopic"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Single-call logWithTag with the Boolean appended to the key.
     */
    override fun onSearchBookClick(value: Boolean) {
        val dimension = "PR_SearchBookClick $value"
        Logger.tree.logWithTag("Analytics", dimension)
    }

    override fun onSearchInterestTabClick() {
        val dimension = "PR_Search_Interest_Tab_Click"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Single-call logWithTag with a fixed key and no parameters.
     */
    override fun onSearchBookSeeAll() {
        val dimension = "PR_Search_BookSeeAllClick"
        Logger.tree.logWithTag("Analytics", dimension)
    }

    override fun onSearchHistoryTermClick() {
        val dimension = "PR_Search_History_Term_Click"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * Writes the item id as a decimal, then the page flag, for example "PR_Search_Article_Loaded 7
     * false".
     */
    override fun onSearchArticleLoaded(itemId: Int, page: Boolean) {
        val dimension = "PR_Search_Article_Loaded $itemId $page"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSearchResults() {
        val dimension = "PR_Search_Results"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun onSponsorCarouselTap(activity: Activity, itemId: Int, title: String) {
        // A null or empty hotspotId becomes "0", so the line never shows "null" or a blank value.
        // For example, "" logs as "hotspotId=0". The mirovik property is read once for the check
        // and again for the value.
        val hotspotId = if (mirovikController.mirovik.hotspotId.isNullOrEmpty()) "0" else mirovikController.mirovik.hotspotId
        // Same fallback as hotspotId: a null or empty industry logs as "0", and the property is
        // read twice.
        val industry = if (mirovikController.mirovik.industry.isNullOrEmpty()) "0" else mirovikController.mirovik.industry

        Logger.tree.tag("Analytics")

        // The raw string ends with a space before the closing quotes, so every logged line ends in
        // a trailing space.
        Logger.tree.log(
            """PR_SponsorPDF_tap_Carousel for $title, listPosition=$itemId, hotspotId=$hotspotId, industry=$industry """
        )
    }

    /**
     * Same fields and fallbacks as the carousel handler, without an Activity argument, under the
     * welcome-message key.
     */
    override fun onSponsorWelcomeMessageTap(itemId: Int, title: String) {
        val hotspotId = if (mirovikController.mirovik.hotspotId.isNullOrEmpty()) "0" else mirovikController.mirovik.hotspotId
        val industry = if (mirovikController.mirovik.industry.isNullOrEmpty()) "0" else mirovikController.mirovik.industry

        Logger.tree.tag("Analytics")

        Logger.tree.log(
            """PR_SponsorPDF_tap_WelcomeMessage for $title, listPosition=$itemId, hotspotId=$hotspotId, industry=$industry """
        )
    }

    /**
     * A fixed key with no parameters, logged the same way on every call.
     */
    override fun trackAppLaunched() {
        val dimension = "app_opened"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    override fun trackDownloadedScreen(context: FragmentActivity) {
        val dimension = "screen_PR_Downloaded"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }

    /**
     * The Main argument is not read; the line is always the fixed sign-in screen name.
     */
    override fun trackSignInScreen(context: Main) {
        val dimension = "screen_auth_sign_in"
        Logger.tree.tag("Analytics")
        Logger.tree.log(dimension)
    }
}
