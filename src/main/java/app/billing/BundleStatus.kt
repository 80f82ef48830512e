/*
 * Immutable record of one subscribed bundle: its ids, trial flag, end date, issue date range,
 * balances and the ids in superiorBundles. Being a data class, its equality and hashCode cover all
 * eleven fields.
 */
package app.billing

data class BundleStatus private constructor(
    val productName: String?,
    val isFreeTrialBundle: Boolean,
    val endDate: Long,
    val bundleId: String,
    val productId: String?,
    val userBundleId: String?,
    val issueStarDate: Long,
    val issueEndDate: Long,
    val initialBalance: String?,
    val currentBalance: String?,
    val superiorBundles: MutableList<String>
) {
    /**
     * This is the only public constructor, and it always passes null for productName. It forwards
     * the other ten arguments in order.
     */
    constructor(
        isFreeTrialBundle: Boolean,
        endDate: Long,
        bundleId: String,
        productId: String?,
        userBundleId: String?,
        issueStarDate: Long,
        issueEndDate: Long,
        initialBalance: String?,
        currentBalance: String?,
        superiorBundles: MutableList<String>
    ) : this(
        null,
        isFreeTrialBundle,
        endDate,
        bundleId,
        productId,
        userBundleId,
        issueStarDate,
        issueEndDate,
        initialBalance,
        currentBalance,
        superiorBundles
    )
}
