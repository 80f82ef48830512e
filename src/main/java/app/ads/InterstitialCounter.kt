package app.ads

import app.ads.Advertisement.Interstitial as InterstitialBannerAdItem

/**
 * Mutable fields feed equals and hashCode, so both change after updates.
 */
data class InterstitialCounter(
    var advertisementShowCount: Int = 0,
    var articlesShownCount: Int = 0,
    val seenArticles: MutableSet<String> = mutableSetOf(),
    val interstitialBannerAdItem: InterstitialBannerAdItem
) {
    // The provider starts a placement's counts from its configured item alone.
    constructor(item: InterstitialBannerAdItem) : this(interstitialBannerAdItem = item)
}
