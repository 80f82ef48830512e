package app.ads

/** The screen an ad placement belongs to. */
enum class AdLocation {
    ARTICLE,
    // The first article a pager opens on.
    FIRST_ARTICLE,
    // My Library's list.
    DOWNLOADED,
    // The home's pages of collections.
    HOME,
    // The publications hub (the catalogue's explore screen).
    EXPLORE
}
