/*
 * Turns each user-bundle start element into a UserBundle and its BundleProduct. It appends the
 * entry to the shared result list and sets it as the current entry, so nested publication items
 * attach to it.
 */
package app.api

import android.sax.StartElementListener
import bundles.UserBundle
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import logging.Logger2
import org.xml.sax.Attributes
import parsing.ParseUtils
import app.billing.SubscriptionStatus

class PurchaseEntryListener(
    val result: ArrayList<UserBundle>,
    val current: Ref.ObjectRef<UserBundle?>
) : StartElementListener {

    override fun start(attributes: Attributes) {
        val id = attributes.getValue("user-product-id").toInt()
        val productId = attributes.getValue("product-id").toInt()
        val name = attributes.getValue("product-name")
        // Only the exact text 1 counts as true; any other value, or a missing attribute, gives
        // false.
        val isSubscription = "1" == attributes.getValue("is-subscription")
        val isConsumable = "1" == attributes.getValue("is-consumable")
        val isAutoRenewable = "1" == attributes.getValue("is-auto-renewable")
        val formattedPrice = attributes.getValue("formatted-bundle-price")
        val rawIssueDateLimit = attributes.getValue("issue-date-to")
        // The raw issue-date-to text is passed to ParseUtils.parseInt and paired with its type
        // into IssueDateLimit.
        val issueDateLimit = ParseUtils.parseInt(10, 1, rawIssueDateLimit)
        val issueMode = attributes.getValue("issue-date-to-type")
        val bundleInfo = BundleProduct.IssueDateLimit(issueDateLimit, issueMode)

        val product = BundleProduct(
            productId,
            name,
            isSubscription,
            isConsumable,
            isAutoRenewable,
            formattedPrice,
            bundleInfo
        )
        val statusName = attributes.getValue("status-name")
        // valueOf needs status-name to match a SubscriptionStatus constant name exactly, and there
        // is no catch around it.
        val status = SubscriptionStatus.valueOf(statusName)
        val entry = UserBundle(id, product, status)
        // getIndex is negative when the attribute is absent, so renewDate is set only when
        // renew-date is present.
        if (attributes.getIndex("renew-date") >= 0) {
            try {
                // Locale.US keeps the numeric yyyy-MM-dd parse independent of the device locale.
                // On a parse failure the error is logged and renewDate keeps its default.
                entry.renewDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(attributes.getValue("renew-date"))
            } catch (ex: ParseException) {
                Logger2.log(ex)
            }
        }
        result.add(entry)
        // Setting current after the add lets PublicationListener fill this entry's publications
        // from the items that follow.
        current.element = entry
    }

}
