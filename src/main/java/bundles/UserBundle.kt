package bundles

import app.billing.SubscriptionStatus
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import java.util.Date

/**
 * One of the account's bought bundles (get-active-user-bundles): the product, its state and the
 * publications it covers. renewDate is the next renewal of an auto-renewed one, when the server
 * gives it.
 */
class UserBundle(
    val id: Int,
    val product: BundleProduct,
    val status: SubscriptionStatus
) {
    var renewDate: Date? = null
    val publications: MutableList<CatalogEntry> = ArrayList()
}
