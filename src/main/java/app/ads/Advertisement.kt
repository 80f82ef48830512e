package app.ads

/**
 * An ad placement the ads SDK fills: a banner laid out with the content, or an interstitial shown
 * over it. It names the screen and the position it belongs to, so the providers can keep their
 * rules per placement.
 */
sealed class Advertisement(val unitId: String, val placement: AdLocation, val format: AdPosition) {

    // The providers name the unit as the SDK does.
    val adUnitId: String get() = unitId

    class Banner @JvmOverloads constructor(
        unitId: String,
        placement: AdLocation = AdLocation.ARTICLE,
        format: AdPosition = AdPosition.BOTTOM
    ) : Advertisement(unitId, placement, format)

    /**
     * An interstitial comes at the firstAt-th article shown in its placement, then every interval
     * articles, at most maxShows times.
     */
    class Interstitial(
        unitId: String,
        placement: AdLocation,
        val firstAt: Int,
        val interval: Int,
        val maxShows: Int
    ) : Advertisement(unitId, placement, AdPosition.INTERSTITIAL)
}
