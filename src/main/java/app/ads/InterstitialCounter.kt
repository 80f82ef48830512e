package app.ads

import app.ads.Advertisement.Interstitial

/**
 * Mutable fields feed equals and hashCode, so both change after updates.
 */
data class InterstitialCounter(
    var advertisementShowCount: Int = 0,
    var articlesShownCount: Int = 0,
    val seenArticles: MutableSet<String> = mutableSetOf(),
    val interstitialBannerAdItem: Interstitial
) {
    // The provider starts a placement's counts from its configured item alone.
    constructor(item: Interstitial) : this(interstitialBannerAdItem = item)
}
