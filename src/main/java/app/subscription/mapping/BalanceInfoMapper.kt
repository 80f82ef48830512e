/*
 * Builds a BalanceInfo display model from a Subscription2 by joining it with the matching entry in
 * accountInfo and filling text from string resources. accountInfo must be set before convert for
 * the balance, expiry and archive start to appear. With it unset or with no matching entry, those
 * values fall back to null or the unlimited-archive text. Every date goes through one formatter
 * kept by the mapper.
 */
package app.subscription.mapping

import android.content.Context
import app.common.SubscriptionState
import app.converters.Converter
import app.subscription.data.Subscription2
import app.subscription.model.BalanceInfo
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class BalanceInfoMapper(private val context: Context) : Converter<Subscription2, BalanceInfo>() {

    /**
     * If null, every subscription lookup in convert yields null.
     */
    var accountInfo: SubscriptionState? = null
    /**
     * The locale is the device default taken when the mapper is created, not at each conversion.
     */
    private val dateFormat = SimpleDateFormat("dd MMMM yyyy, hh:mm", Locale.getDefault())

    override fun convert(from: Subscription2): BalanceInfo {
        // The match is on from.id converted to text, and the first entry with an equal
        // userBundleId wins.
        val subscription = accountInfo?.subscriptions?.firstOrNull { it.userBundleId == from.id.toString() }

        val initialBalance = subscription?.initialBalance ?: "0"
        // A missing subscription and a missing initialBalance both count as "0", so balance stays
        // null. The test compares text, not numbers.
        val isZeroBalance = initialBalance == "0"
        val balance = if (!isZeroBalance) {
            context.getString(R.string.balance_description, subscription?.currentBalance,
                subscription?.initialBalance)
        } else {
            null
        }

        val period = from.product.period
        // Only month and day units get a name; any other unit leaves the period null.
        val periodName = when (period.unit) {
            BundleProduct.Period.Unit.Months -> {
                context.getString(R.string.period_monthly)
            }
            BundleProduct.Period.Unit.Days -> {
                context.getString(R.string.period_daily)
            }
            else -> null
        }

        // An archive reaching back more than 9999 days is shown as unlimited
        val startDate = if (subscription != null && Date().time - subscription.issueStartDate > TimeUnit.DAYS.toMillis(9999)) {
            context.getString(R.string.back_issue_archive_unlimited)
        } else {
            // This branch runs when the archive spans 9999 days or less, or when no subscription
            // matched; with no match, the unlimited text is used.
            subscription?.let { dateFormat.format(Date(subscription.issueStartDate)) }
                ?: context.getString(R.string.back_issue_archive_unlimited)
        }
        val expirationDate = subscription?.let { dateFormat.format(it.endDate) }
        val date = from.date?.let { dateFormat.format(it) }
        return BalanceInfo(
            bundleId = from.id,
            bundleName = from.product.name,
            balance = balance,
            date = date,
            expireDate = expirationDate,
            period = periodName?.let {
                // Empty strings are passed through because the helper below reads the first
                // character.
                if(it.isEmpty()) it else it.capitalize()
            },
            backIssue = startDate
        )

    }

    /**
     * Only the first character changes, using the default locale, and the rest is appended
     * unchanged; the receiver must not be empty.
     */
    private fun String.capitalize(): String {
        val locale = Locale.getDefault()
        val char = this[0]
        val upperCaseText = char.toString().uppercase(locale)
        // When uppercasing expands one character, as 'ß' becomes "SS", the first letter stays
        // upper and the rest is lowered, giving "Ss"; 'ŉ' keeps its full expansion.
        val capitalizedText = if (upperCaseText.length > 1) {
            if (char == 'ŉ') upperCaseText else "${upperCaseText[0]}${upperCaseText.substring(1)
                .lowercase(Locale.ROOT)}"
        } else if (upperCaseText == char.toString().uppercase(Locale.ROOT)) {
            char.titlecaseChar().toString()
        } else {
            upperCaseText
        }
        return capitalizedText + substring(1)
    }
}
