package billing

import app.di2.AppContainer
import com.android.billingclient.api.BillingClient

/**
 * Holds the app's Play Billing client, built on the application context.
 */
class BillingManager {
    val billingClient: BillingClient = BillingClient.newBuilder(AppContainer.getInstance().context).build()
}
