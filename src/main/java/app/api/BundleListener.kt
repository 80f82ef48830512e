/*
 * Builds one Bundle from the attributes of each bundle start element during a SAX parse and writes
 * it into holders owned by the caller (BundlesCall). The caller supplies the service, a running
 * order counter, the list of kept bundles and a current-bundle ref, and this listener fills them
 * in document order. The product type and content type fall back to Undefined when they cannot be
 * read, and the start date falls back to the current time when it cannot be parsed.
 */
package app.api

import android.sax.StartElementListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import java.text.ParseException
import java.util.Date
import kotlin.jvm.internal.Ref
import logging.Logger2
import org.xml.sax.Attributes
import parsing.ParseUtils

class BundleListener(
    val bundleRef: Ref.ObjectRef<Bundle?>,
    val service: Service,
    val order: Ref.LongRef,
    val bundles: ArrayList<Bundle>
) : StartElementListener {

    override fun start(attributes: Attributes?) {
        // With null attributes nothing is built, and the ref and the counter stay unchanged.
        if (attributes == null) {
            return
        }
        val id = service.id
        val bundle = Bundle().apply {
            serviceId = id
            productId = attributes.getValue("product-id")
            number = attributes.getValue("id")
            appProductId = attributes.getValue("app-product-id")
            productName = attributes.getValue("product-name")

            try {
                // valueOf needs the exact constant name, so any other text, or a missing
                // attribute, lands in the catch and gives Undefined.
                productType = Bundle.ProductType.valueOf(attributes.getValue("product-type"))
            } catch (ex: Exception) {
                Logger2.log(ex)
                productType = Bundle.ProductType.Undefined
            }

            try {
                val rawContentType = attributes.getValue("content-type").toInt()
                // first throws when no constant has a matching value, and toInt throws on missing
                // or non-numeric text; both cases are caught and give Undefined.
                contentType = Bundle.ContentType.values().first { v ->
                    v.value == rawContentType
                }
            } catch (ex: Exception) {
                contentType = Bundle.ContentType.Undefined
            }

            // The amount and its type are joined into one string, so the values 7 and d would give
            // 7d.
            issueDateFrom = attributes.getValue("issue-date-from") + attributes.getValue("issue-date-from-type")
            issueDateTo = attributes.getValue("issue-date-to") + attributes.getValue("issue-date-to-type")
            issueDateToValue = attributes.getValue("issue-date-to").toInt()
            issueDateToType = attributes.getValue("issue-date-to-type")
            isFlexible = ParseUtils.parseBoolean(attributes.getValue("is-flexible"))
            isRenewable = ParseUtils.parseBoolean(attributes.getValue("is-renewable"))
            isRenewableInAppStore = ParseUtils.parseBoolean(attributes.getValue("is-renewable-in-appstore"))
            isSubscription = ParseUtils.parseBoolean(attributes.getValue("is-subscription"))

            startDate = try {
                ParseUtils.dateFormat.parse(attributes.getValue("bundle-start-date"))
            } catch (e: ParseException) {
                Date()
            }
            issuesLimit = ParseUtils.parseInt(10, 0, (attributes.getValue("issues-limit")))
            prepaidIssuesExpiredAfter = attributes.getValue("prepaid-issues-expired-after")
            itunesProductId = attributes.getValue("itunes-product-id")
            currency = attributes.getValue("currency")
            price = attributes.getValue("bundle-price")
            status = ParseUtils.parseInt(10, 0, (attributes.getValue("status")))
            isUnlimited = ParseUtils.parseBoolean(attributes.getValue("is-unlimited"))

            // The counter is post-incremented and counts every bundle, kept or not: statuses 1, 0,
            // 1 keep two bundles with sortOrder 0 and 2.
            sortOrder = order.element++
        }
        // Only bundles with status 1 go into the result, but the ref is set for every bundle so
        // listeners sharing it see the bundle being parsed.
        if (bundle.status == 1) {
            bundles.add(bundle)
        }
        bundleRef.element = bundle
    }

}
