package app.subscriptions

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry

/** The account's subscription to a title on one service. */
object SubscriptionLookup {

    /** The service's catalogue entry for [cid] when the account is subscribed to it, else null. */
    @JvmStatic
    fun find(service: Service, cid: String?): CatalogEntry? =
        AppContainer.getInstance().newspaperProvider().findCatalogEntry(service, cid)?.takeIf { it.subscribed }
}
