package app.ads

/**
 * An ad placement the ads SDK fills: a banner laid out with the content, or an interstitial shown
 * over it.
 */
sealed class Advertisement(val unitId: String) {
    class Banner(unitId: String) : Advertisement(unitId)

    class Interstitial(unitId: String) : Advertisement(unitId)
}
