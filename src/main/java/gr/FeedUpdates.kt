package gr

/**
 * Events about the feed's content posted on the app's EventBus; the flow screens redraw their
 * lists when they see one.
 */
object FeedUpdates {

    /** Something shown in the feed changed (a bookmark, a read state, a translation). */
    class Changed
}
