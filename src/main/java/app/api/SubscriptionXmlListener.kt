/*
 * SAX start-element listener that copies a subscription element's attributes into the given
 * SubscriptionState as the element opens. Numeric and date attributes are read inside separate try
 * blocks. A missing or malformed value is logged, its field keeps its prior value, and later
 * fields still load. Each flag is true only when its attribute equals the exact string checked, so
 * an absent attribute gives false.
 */
package app.api

import android.sax.StartElementListener
import android.text.TextUtils
import app.common.SubscriptionState
import org.xml.sax.Attributes
import java.text.SimpleDateFormat
import java.util.Locale

class SubscriptionXmlListener(
    private val subscription: SubscriptionState
) : StartElementListener {

    override fun start(attributes: Attributes) {
        subscription.planName = attributes.getValue("subscription-plan")

        val subId = attributes.getValue("subscription-id")
        subscription.region = subId

        if (subId != null) {
            // keeps the last four characters of the id's hash
            val hash = subId.hashCode().toString()
            subscription.token = hash
            val tokenLength = hash.length
            // Worked case: a hashCode of 987654321 becomes the string 987654321 and the token
            // 4321; a hashCode of -12345 gives 2345.
            subscription.token = subscription.token?.substring(tokenLength - 4)
        } else {
            subscription.token = "0000"
        }

        try {
            // An absent attribute makes toInt throw on null, and the catch logs it.
            subscription.status = attributes.getValue("subscription-status").toInt()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }

        try {
            // Both reads share one try, so if this parse fails autoRenew is not set.
            subscription.gracePeriod = attributes.getValue("remaining-free-credits").toInt()
            subscription.autoRenew = "1" == attributes.getValue("balance-in-issues")
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }

        subscription.trialActive = "1" == attributes.getValue("trial")
        "1" == attributes.getValue("is-free")

        try {
            val expiryDateStr = attributes.getValue("expiration-date")
            // Parsing runs only for a non-empty value, with a new yyyy-MM-dd formatter each time.
            if (!TextUtils.isEmpty(expiryDateStr)) {
                subscription.expiryDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                    .parse(expiryDateStr)
            }
        } catch (e: Throwable) {
            timber.log.Timber.e(e)
        }

        try {
            // Warns when subscription-family is absent or empty.
            if (TextUtils.isEmpty(attributes.getValue("subscription-family"))) {
                timber.log.Timber.tag("SubscriptionService")
                timber.log.Timber.w("Empty subscription-family")
            }
        } catch (e: Throwable) {
            timber.log.Timber.tag("SubscriptionService")
            timber.log.Timber.e(e, "Error reading subscription-family: ")
        }

        try {
            attributes.getValue("revenue-source")
        } catch (e: Throwable) {
            timber.log.Timber.tag("SubscriptionService")
            timber.log.Timber.e(e, "Error reading revenue-source: ")
        }

        subscription.isCanPurchase = "1" == attributes.getValue("is-unlimited-account")
        subscription.currency = attributes.getValue("subscription-behaviour")
        subscription.restored = "true" == attributes.getValue("expiration-date-hidden")
        subscription.defaultCountry = attributes.getValue("current-country")
        subscription.productId = attributes.getValue("subscription-type")
        subscription.isHasTrial = "1" == attributes.getValue("initialFreeTrial")
        subscription.sku = attributes.getValue("premium-product-id")
    }
}
