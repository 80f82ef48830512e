package homefeed

/**
 * Which feed the home screen shows. The flow asks for the top news feed when the reader switches
 * to it from a flow opened over the home screen.
 */
enum class HomeFeedMode {
    Top,
}
