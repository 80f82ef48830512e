/*
 * Formats a price as currency text for a locale, and formatPrice uses the device's default locale.
 */
package app.util2

import timber.log.Timber
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

fun formatPrice(price: Double, currencyCode: String): String? {
    return formatCurrency(price, currencyCode, Locale.getDefault())
}

fun formatCurrency(price: Double, currencyCode: String, locale: Locale): String? {
    var formattedCurrency: String? = null
    // For example, 9.5 with USD in Locale.US gives $9.50. An unknown code makes
    // Currency.getInstance throw, which is logged as a warning, and null is returned.
    try {
        val format: NumberFormat = NumberFormat.getCurrencyInstance(locale)
        format.setCurrency(Currency.getInstance(currencyCode))
        formattedCurrency = format.format(price)
    } catch (e: Exception) {
        Timber.tag("PriceUtils")
        Timber.w("Currency code is wrong (" + currencyCode + ")")
    }
    return formattedCurrency
}
