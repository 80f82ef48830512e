package app.advertising

/** How an interstitial is shown: over the screen's content, which stays in place beneath. */
enum class AdDisplayMode {
    OVERLAY
}
