package app.common

/**
 * How a screen is opened on a router. The value goes in as the back-stack tag, so the entry tells
 * later which way the screen came in.
 */
object NavigationFlags {
    /** A page of the router's stack. */
    const val DEFAULT = "navigation_default"

    /** Over the main screens, on the activity's dialog router. */
    const val DIALOG = "navigation_dialog"
}
