package web

/** The pages of the web viewer that a screen embeds: the home and explore banners, the order page, the library. */
enum class ViewerPage {
    HOME,
    EXPLORE,
    ORDER,
    LIBRARY,
}
