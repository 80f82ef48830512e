/*
 * Turns a billing history record into one XML purchase node that carries the first product id and
 * the token and purchase time read from the record's original JSON.
 */
package app.di.factories

import com.android.billingclient.api.PurchaseHistoryRecord

/**
 * "<purchase>
 * <product-id>AUD1.00Week</product-id>
 * <token>token</token>
 * <purchase-time>1573800111381</purchase-time>
 * </purchase>"
 * Convert a Purchase object into an xml node
 */
object PurchaseRecordToXml : Function1<PurchaseHistoryRecord, String> {
    override fun invoke(p: PurchaseHistoryRecord): String {
        // An empty products list throws here.
        val productId = p.products[0]
        val json = org.json.JSONObject(p.originalJson)
        // Takes token if present, otherwise purchaseToken, otherwise an empty string.
        val purchaseToken = json.optString("token", json.optString("purchaseToken"))
        // A missing purchaseTime is written as 0.
        val purchaseTime = json.optLong("purchaseTime")
        return "<purchase>" +
                "<product-id>" + productId + "</product-id>" +
                "<token>" + purchaseToken + "</token>" +
                "<purchase-time>" + purchaseTime + "</purchase-time>" +
                "</purchase>"
    }
}
