package app.ads

import app.articles.Article.InterstitialBannerAdItem

/**
 * Mutable fields feed equals and hashCode, so both change after updates.
 */
data class InterstitialCounter(
    var advertisementShowCount: Int = 0,
    var articlesShownCount: Int = 0,
    val seenArticles: MutableSet<String> = mutableSetOf(),
    val interstitialBannerAdItem: InterstitialBannerAdItem
)
