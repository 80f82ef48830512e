package app.ads

/** Where on its screen a placement sits; an interstitial covers the whole screen. */
enum class AdPosition {
    BOTTOM,
    INTERSTITIAL,
    // Scrolls with the list's first rows.
    TOP,
    // Fixed above the list, which moves down by its height.
    TOPFIXED,
    // Among the list's rows, after the downloaded shelf.
    INLINE
}
