package analytics

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.issue.Article
import app.issue.parse.ActionListener

/**
 * Hands the reading events (session, foreground pings, publications, issues and articles opened)
 * to the points-of-interest SDK, which the Application set up with the same service URL. With an
 * empty URL nothing is handed on; every other event is ignored.
 */
class PoiTracker(context: Context, private val poiServiceUrl: String) : AnalyticsTracker {

    private fun sdk(): sdk.AnalyticsTracker? =
        if (poiServiceUrl.isEmpty()) null else sdk.AnalyticsTracker.getInstance()

    private fun event(name: String, vararg properties: Pair<String, String?>) {
        // Missing values are sent as empty strings, so every event of a kind has the same keys.
        sdk()?.trackEvent(name, properties.associate { it.first to (it.second ?: "") })
    }

    override fun trackSessionStart() {
        sdk()?.trackSession()
    }

    override fun trackAppOpen() {
        sdk()?.trackSession()
    }

    override fun trackAppForegrounded() {
        sdk()?.ping()
    }

    override fun trackNewspaperOpened(newspaper: CatalogEntry) =
        event("publication_opened", "cid" to newspaper.getCid(), "title" to newspaper.getTitle())

    override fun trackIssueOpened(context: Activity, newspaper: ActionListener) =
        event(
            "issue_opened",
            "cid" to newspaper.getCid(),
            "title" to newspaper.getTitle(),
            "date" to newspaper.getIssueDate()?.time?.toString()
        )

    override fun trackArticleOpened(context: Activity, article: Article) =
        event("article_opened", "id" to article.getId(), "title" to article.getTitle())

    override fun trackMenuItemSelected(item: ActionListener) {}
    override fun trackFragmentAttached(context: FragmentActivity) {}
    override fun trackPathVisited(context: FragmentActivity, path: String) {}
    override fun trackNewspaperSelected(context: FragmentActivity, newspaper: CatalogEntry) {}
    override fun trackScreenCreated(context: FragmentActivity) {}
    override fun trackScreenStarted(context: FragmentActivity) {}
    override fun trackProgress(progress: Int) {}
    override fun trackFragmentDestroyed(context: FragmentActivity) {}
    override fun trackScreenDestroyed(context: FragmentActivity) {}
    override fun trackRefresh() {}
    override fun trackAppBackgrounded() {}
    override fun flush() {}
    override fun setPersonalizationEnabled(enabled: Boolean) {}
    override fun setAnalyticsEnabled(enabled: Boolean) {}
    override fun trackScreenResumed(context: FragmentActivity) {}
    override fun trackDeepLink(method: String) {}
    override fun trackOnboardingStart() {}
    override fun trackOnboardingEnd() {}
    override fun trackLogout() {}
    override fun trackUpdateCheck() {}
    override fun trackPaywallDismissed() {}
    override fun trackPurchase(item: AnalyticsTracker.PurchaseItem, newspaper: CatalogEntry?) {}
    override fun trackPurchaseValue(price: Double, currency: String) {}
    override fun trackServiceCall(service: Service, method: String) {}
    override fun trackContentOpened(content: AnalyticsTracker.ContentType, title: String) {}
    override fun trackAdLoaded() {}
    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: ActionListener) {}
    override fun trackArticleShare(context: Activity, article: Article) {}
    override fun trackFragmentCreated(context: FragmentActivity) {}
    override fun trackSelection(selection: String) {}
    override fun trackBackPressed() {}
    override fun trackPageLoaded() {}
    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, otherArticle: Article?, isCrossIssueNavigation: Boolean) {}
    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {}
    override fun trackNewspaperFollowed(newspaper: CatalogEntry, followed: Boolean) {}
    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {}
    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {}
    override fun trackKeywordLookup(context: Activity, term: String) {}
    override fun trackSearch(context: FragmentActivity, term: String, contextName: AnalyticsTracker.SearchContext) {}
    override fun trackSessionEnd() {}
    override fun trackMainScreen(context: Main) {}
    override fun trackContextStart(context: FragmentActivity) {}
    override fun trackSectionView(section: String) {}
    override fun trackScreenStopped(context: FragmentActivity) {}
    override fun trackItemDismissed(item: ActionListener?) {}
    override fun trackItemShown(item: ActionListener?) {}
}
