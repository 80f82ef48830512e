package app.ads

/** Where on its screen a placement sits; an interstitial covers the whole screen. */
enum class AdPosition {
    // Pinned above the screen's content, under the toolbar.
    TOPFIXED,
    BOTTOM,
    INTERSTITIAL
}
