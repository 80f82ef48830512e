package tracking

import analytics.ScreenListener
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.di.providers.AppConfiguration
import app.issue.parse.MyLibraryItem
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
import mirovik.MirovikController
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
    mirovikController: MirovikController,
    private val serviceManager: ServiceManager
) : ScreenListener {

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

}
