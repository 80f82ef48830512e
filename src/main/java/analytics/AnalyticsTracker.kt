package analytics

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.issue.Article
import app.issue.parse.MyLibraryItem
import events.MediaEvent

/**
 * Methods with a body here do nothing by default, so an implementation may leave them out. Every
 * method without a body must be overridden by each implementation.
 */
interface AnalyticsTracker {

    /**
     * Each constant carries its own value string, separate from its name. Renaming a constant
     * leaves that string unchanged, and editing the string changes it for every caller that reads
     * value.
     */
    enum class NavigationTab(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        Accounts("Accounts");
    }

    enum class FlowType(val value: String) {
        DOWNLOADED_ARTICLE("downloaded_article"),
        DOWNLOADED_ISSUE("downloaded_issue"),
        SETTINGS("settings");
    }

    enum class CardAction(val value: String) {
        Close("close"),
        Proceed("proceed"),
        Presented("presented"),
    }

    enum class CardType(val value: String) {
        PremiumTrial("Premium Trial"),
        HotSpotServices("HotSpot Services"),
        Personalization("Personalization"),
        PersonalizationCompleted("Personalization Completed"),
        Books("Books")
    }

    enum class PermissionState(val value: String) {
        PRESENTED("presented"),
        ALLOWED("allowed"),
        DENIED("denied")
    }

    /**
     * Unlike the other enums here, ContentType has no value string. Its only text form is the
     * constant name, so renaming a constant changes that text.
     */
    enum class ContentType {
        Article,
        Issue,
        Comment,
        Campaign
    }

    enum class SearchContext(val value: String) {
        ForYou("For You"),
        Publications("Publications"),
        OnboardingInterest("Onboarding Interests"),
        Newspaper("Issue replica")
    }

    /**
     * quantity defaults to 1. value is passed in on its own and is never derived from price and
     * quantity. Nothing checks that they agree, so price 2.50 with quantity 2 may carry any value,
     * not necessarily 5.00.
     */
    data class PurchaseItem(
        val itemId: String,
        val itemName: String,
        val itemCategory: ItemCategory,
        val price: Double,
        val currency: String,
        val quantity: Int = 1,
        val value: Double,
        val isPremium: Boolean
    ) {
        // The older trackers' name for value.
        val itemValue: Double get() = value
    }

    /** The menu entry a reader picked; ReaderActionHandler receives it with the entry's newspaper. */
    enum class MenuItem

    enum class ItemCategory(val value: String) {
        Subscription("subscription"),
        SingleCopy("single_copy"),
        Unknown("unknown");
    }

    fun trackArticleAdded(
        article: Article
    ) {}

    fun trackAppForegrounded()

    fun trackFragmentAttached(
        context: FragmentActivity,
    )

    fun trackPathVisited(
        context: FragmentActivity,
        path: String
    )

    fun trackPermissionResult(
        action: PermissionState
    ) {}

    fun trackPermissionRequest(
        permission: String,
        allowed: Boolean
    ) {}

    fun trackNewspaperSelected(
        context: FragmentActivity,
        newspaper: CatalogEntry
    )

    fun trackScreenCreated(
        context: FragmentActivity
    )

    fun trackDeepLink(
        method: String
    )

    /**
     * After a library account was linked for an order, a tracker that knows subscriptions
     * re-checks the service's one ([subscriptionId] is the provider's id); others ignore it.
     */
    fun checkSubscription(service: Service, subscriptionId: String?) {}

    fun trackIssueOpened(
        context: Activity,
        newspaper: MyLibraryItem
    )

    fun trackOnboardingStart()

    fun trackOnboardingEnd()

    fun trackLogout()

    fun trackMainScreen(
        context: Main
    )

    fun trackUpdateCheck()

    fun trackPaywallDismissed()

    /**
     * newspaper is nullable, so implementations must handle a purchase that has no catalog entry.
     */
    fun trackPurchase(
        item: PurchaseItem,
        newspaper: CatalogEntry?
    )

    fun trackPurchaseValue(
        price: Double,
        currency: String
    )

    fun trackCardAction(
        card: CardType,
        action: CardAction,
        context: NavigationTab
    ) {}

    fun trackContentOpened(
        content: ContentType,
        title: String
    )

    fun trackSectionView(
        section: String
    )

    /**
     * otherArticle is nullable, so implementations must handle a navigation with no second
     * article.
     */
    fun trackArticleNavigation(
        navigationType: String,
        direction: String,
        article: Article,
        otherArticle: Article?,
        isCrossIssueNavigation: Boolean
    )

    /**
     * Parameters run from, then to here, but to, then from in trackFlowChanged, trackFlowStarted
     * and trackIssueSaved. Named arguments keep callers from swapping them.
     */
    fun trackRouteChange(
        from: String,
        to: String
    ) {}

    fun trackCollectionView(
        context: FragmentActivity,
        collection: Collection
    )

    fun trackContentViewed(
        contentId: String,
        contentName: String
    ) {}

    /** A page's media player event (e.g. "firstStart" once the clip is prepared). */
    fun trackEvent(kind: MediaEvent.Kind, action: String, mediaId: String, title: String, source: String) {}

    fun trackAppOpen()

    fun trackBackPressed()

    fun trackSessionStart()

    fun trackSessionEnd()

    fun trackFlowChanged(
        to: String,
        from: String,
        flowType: FlowType
    ) {}

    fun trackFlowStarted(
        started: Boolean,
        to: String,
        from: String,
        flowType: FlowType
    ) {}

    fun trackIssueSaved(
        issueCid: String,
        issueDate: String,
        to: String,
        from: String,
    ) {}

    fun trackServiceCall(
        service: Service,
        method: String
    )

    fun trackAdLoaded()

    fun trackNewspaperViewShown(
        context: NewspaperView,
        newspaper: MyLibraryItem
    )

    fun trackContextStart(
        context: FragmentActivity
    )

    fun trackNewspaperOpened(
        newspaper: CatalogEntry
    )

    fun trackNewspaperFollowed(
        newspaper: CatalogEntry,
        followed: Boolean
    )

    fun trackNewspaperShared(
        context: Activity,
        newspaper: CatalogEntry
    )

    fun trackNewspaperRemoved(
        newspaper: CatalogEntry
    )

    fun trackKeywordLookup(
        context: Activity,
        term: String
    )

    fun trackSelection(
        selection: String
    )

    fun trackSearch(
        context: FragmentActivity,
        term: String,
        contextName: SearchContext,
    )

    fun trackArticleShare(
        context: Activity,
        article: Article
    )

    fun trackPageLoaded()

    fun trackCopyText(
        copy: String
    ) {}

    fun trackFragmentCreated(
        context: FragmentActivity
    )

    fun trackScreenStarted(
        context: FragmentActivity
    )

    fun trackProgress(
        progress: Int
    )

    fun trackScreenResumed(
        context: FragmentActivity
    )

    fun trackFragmentDestroyed(
        context: FragmentActivity
    )

    fun trackScreenDestroyed(
        context: FragmentActivity
    )

    fun trackRefresh()

    fun trackMenuItemSelected(
        item: MyLibraryItem
    )

    /**
     * item is nullable here and in trackItemShown, unlike in trackMenuItemSelected.
     */
    fun trackItemDismissed(
        item: MyLibraryItem?
    )

    fun trackItemShown(
        item: MyLibraryItem?
    )

    fun trackArticleOpened(
        context: Activity,
        article: Article
    )

    // Names the callers of AppContainer.adsFramework use. The first two carry the same arguments
    // as an event above and are passed on to it.
    fun trackArticleOpen(context: Activity, article: Article) = trackArticleOpened(context, article)

    fun trackContent(content: ContentType, title: String) = trackContentOpened(content, title)

    /** A tap on a search suggestion or history row; type is "suggestion" or "history". */
    fun trackSearchClick(context: Activity, type: String, term: String) {}

    /** A tap on a publication title in the search results, reported like a search click. */
    fun track(context: Activity, type: String, term: String) = trackSearchClick(context, type, term)

    /** An article sent for download from the reading popup. */
    fun trackArticleAction(article: Article) {}

    fun trackIssueOpen(context: Activity, newspaper: CatalogEntry) {}
    // The page reader names the same event after the catalogue entry it passes.
    fun trackCatalogEntry(context: Activity, newspaper: CatalogEntry) = trackIssueOpen(context, newspaper)

    /** Sent once, when the user opens an issue for the tenth time. */
    fun trackTenthOpen() {}

    /** A document opened from the catalog; index is its position in the list. */
    fun trackDocumentOpened(context: Activity, index: Int, title: String) {}

    fun trackExternalLink(
        context: Activity,
        type: String,
        term: String
    ) {}

    fun trackScreenStopped(
        context: FragmentActivity
    )

    fun trackAppBackgrounded()

    fun flush()

    fun setPersonalizationEnabled(
        enabled: Boolean
    )

    fun setAnalyticsEnabled(
        enabled: Boolean
    )
}
