package app.ads

/** Where on its screen a placement sits; an interstitial covers the whole screen. */
enum class AdPosition {
    BOTTOM,
    INTERSTITIAL
}
