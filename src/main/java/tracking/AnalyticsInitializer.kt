package tracking

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.di.providers.AppConfiguration
import app.issue.parse.ActionListener
import app.session3.ServiceChangedEvent
import com.appsflyer.AFInAppEventParameterName
import com.appsflyer.AFInAppEventType
import com.appsflyer.AppsFlyerLib
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import mirovik.MirovikController as HotspotController
import events.EventBus
import app.issue.Article

/**
 * Starts link attribution (AppsFlyer, whose deep links Main hands on) with the build's key and
 * reports the events attribution needs: publications and articles opened, searches and
 * purchases, under the signed-in user's id. With an empty key AppsFlyer is never started and
 * nothing is sent.
 */
class AnalyticsInitializer(
    context: Context,
    appConfiguration: AppConfiguration,
    mirovikController: HotspotController,
    private val serviceManager: ServiceManager
) : AnalyticsTracker {

    private val context: Context = context.applicationContext ?: context
    private val enabled = appConfiguration.attribution.linkKey.isNotEmpty()

    init {
        if (enabled) {
            val appsFlyer = AppsFlyerLib.getInstance()
            appsFlyer.init(appConfiguration.attribution.linkKey, null, this.context)
            // Set before start so the install is attributed to the account already signed in.
            updateCustomerUserId()
            appsFlyer.start(this.context)
            EventBus.listen(ServiceChangedEvent::class.java).subscribe({ updateCustomerUserId() }, { })
        }
    }

    private fun updateCustomerUserId() {
        val userId = serviceManager.currentService()?.getUserId() ?: 0L
        // 0 is an anonymous reader: no id is reported for them.
        AppsFlyerLib.getInstance().setCustomerUserId(if (userId != 0L) userId.toString() else null)
    }

    private fun logEvent(name: String, values: Map<String, Any?>) {
        if (enabled) {
            AppsFlyerLib.getInstance().logEvent(context, name, values.filterValues { it != null })
        }
    }

    override fun trackNewspaperOpened(newspaper: CatalogEntry) =
        logEvent(
            AFInAppEventType.CONTENT_VIEW,
            mapOf(
                AFInAppEventParameterName.CONTENT_ID to newspaper.getCid(),
                AFInAppEventParameterName.CONTENT_TYPE to "publication"
            )
        )

    override fun trackArticleOpened(context: Activity, article: Article) =
        logEvent(
            AFInAppEventType.CONTENT_VIEW,
            mapOf(
                AFInAppEventParameterName.CONTENT_ID to article.getId(),
                AFInAppEventParameterName.CONTENT_TYPE to "article"
            )
        )

    override fun trackSearch(context: FragmentActivity, term: String, contextName: AnalyticsTracker.SearchContext) =
        logEvent(AFInAppEventType.SEARCH, mapOf(AFInAppEventParameterName.SEARCH_STRING to term))

    override fun trackPurchase(item: AnalyticsTracker.PurchaseItem, newspaper: CatalogEntry?) =
        logEvent(
            AFInAppEventType.PURCHASE,
            mapOf(
                AFInAppEventParameterName.REVENUE to item.value,
                AFInAppEventParameterName.CURRENCY to item.currency,
                AFInAppEventParameterName.CONTENT_ID to item.itemId,
                AFInAppEventParameterName.CONTENT_TYPE to item.itemCategory.value,
                AFInAppEventParameterName.QUANTITY to item.quantity
            )
        )

    override fun trackMenuItemSelected(item: ActionListener) {}
    override fun trackAppForegrounded() {}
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
    override fun trackIssueOpened(context: Activity, newspaper: ActionListener) {}
    override fun trackOnboardingStart() {}
    override fun trackOnboardingEnd() {}
    override fun trackLogout() {}
    override fun trackUpdateCheck() {}
    override fun trackPaywallDismissed() {}
    override fun trackPurchaseValue(price: Double, currency: String) {}
    override fun trackServiceCall(service: Service, method: String) {}
    override fun trackContentOpened(content: AnalyticsTracker.ContentType, title: String) {}
    override fun trackAdLoaded() {}
    override fun trackNewspaperViewShown(context: NewspaperView, newspaper: ActionListener) {}
    override fun trackArticleShare(context: Activity, article: Article) {}
    override fun trackFragmentCreated(context: FragmentActivity) {}
    override fun trackSelection(selection: String) {}
    override fun trackAppOpen() {}
    override fun trackBackPressed() {}
    override fun trackPageLoaded() {}
    override fun trackArticleNavigation(navigationType: String, direction: String, article: Article, otherArticle: Article?, isCrossIssueNavigation: Boolean) {}
    override fun trackCollectionView(context: FragmentActivity, collection: Collection) {}
    override fun trackNewspaperFollowed(newspaper: CatalogEntry, followed: Boolean) {}
    override fun trackNewspaperShared(context: Activity, newspaper: CatalogEntry) {}
    override fun trackNewspaperRemoved(newspaper: CatalogEntry) {}
    override fun trackKeywordLookup(context: Activity, term: String) {}
    override fun trackSessionStart() {}
    override fun trackSessionEnd() {}
    override fun trackMainScreen(context: Main) {}
    override fun trackContextStart(context: FragmentActivity) {}
    override fun trackSectionView(section: String) {}
    override fun trackScreenStopped(context: FragmentActivity) {}
    override fun trackItemDismissed(item: ActionListener?) {}
    override fun trackItemShown(item: ActionListener?) {}
}
