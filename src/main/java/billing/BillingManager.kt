package billing

import app.di2.AppContainer
import com.android.billingclient.api.BillingClient

/**
 * The store's billing connection that the purchase queries run on. Each factory call builds a new
 * one; it connects when a query starts.
 */
class BillingManager {
    val billingClient: BillingClient = BillingClient.newBuilder(AppContainer.getInstance().context).build()
}
