package tracking

import analytics.ScreenListener
import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.di.providers.AppConfiguration
import app.issue.parse.MyLibraryItem
import app.session3.ServiceChangedEvent
import braze.BrazeAttributesProvider
import com.braze.Braze
import com.braze.configuration.BrazeConfig
import com.braze.models.outgoing.BrazeProperties
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import mirovik.MirovikController
import events.EventBus
import app.issue.Article
import java.math.BigDecimal

/**
 * Reports the reader to Braze: the signed-in user (changed with the active service) with the
 * custom attributes of the client configuration, and the reading and purchase events messages are
 * targeted by. With an empty API key Braze is not configured and nothing is sent.
 */
class BrazeTracker(
    context: Context,
    private val serviceManager: ServiceManager,
    mirovikController: MirovikController,
    private val attributesProvider: BrazeAttributesProvider,
    appConfiguration: AppConfiguration
) : ScreenListener {

    private val context: Context = context.applicationContext ?: context
    private val enabled = appConfiguration.config.brazeApiKey.isNotEmpty()

    init {
        if (enabled) {
            Braze.configure(this.context, BrazeConfig.Builder().setApiKey(appConfiguration.config.brazeApiKey).build())
            updateUser()
            EventBus.listen(ServiceChangedEvent::class.java).subscribe({ updateUser() }, { })
        }
    }

    private fun braze(): Braze? = if (enabled) Braze.getInstance(context) else null

    /** Anonymous readers (user id 0) stay Braze's anonymous user; attributes go to either. */
    private fun updateUser() {
        val braze = braze() ?: return
        val userId = serviceManager.currentService()?.getUserId() ?: 0L
        if (userId != 0L) {
            braze.changeUser(userId.toString())
        }
        applyAttributes()
    }

    private fun applyAttributes() {
        val user = braze()?.currentUser ?: return
        // A copy, since the Application adds to the map on the main thread as configs arrive.
        for ((key, value) in HashMap(attributesProvider.attributes)) {
            user.setCustomUserAttribute(key, value)
        }
    }

    private fun logEvent(name: String, vararg properties: Pair<String, String?>) {
        val braze = braze() ?: return
        val brazeProperties = BrazeProperties()
        for ((key, value) in properties) {
            if (value != null) {
                brazeProperties.addProperty(key, value)
            }
        }
        braze.logCustomEvent(name, brazeProperties)
    }

    // Attributes that arrived with a newer configuration reach Braze when the app comes back.
    override fun trackAppForegrounded() = applyAttributes()

    override fun trackNewspaperOpened(newspaper: CatalogEntry) =
        logEvent("publication_opened", "cid" to newspaper.getCid(), "title" to newspaper.getTitle())

    override fun trackNewspaperFollowed(newspaper: CatalogEntry, followed: Boolean) =
        logEvent(if (followed) "publication_followed" else "publication_unfollowed", "cid" to newspaper.getCid())

    override fun trackIssueOpened(context: Activity, newspaper: MyLibraryItem) =
        logEvent("issue_opened", "cid" to newspaper.getCid(), "title" to newspaper.getTitle())

    override fun trackArticleOpened(context: Activity, article: Article) =
        logEvent("article_opened", "id" to article.getId(), "title" to article.getTitle())

    override fun trackOnboardingEnd() = logEvent("onboarding_completed")

    override fun trackPurchase(item: AnalyticsTracker.PurchaseItem, newspaper: CatalogEntry?) {
        braze()?.logPurchase(item.itemId, item.currency, BigDecimal.valueOf(item.price), item.quantity)
    }

}
