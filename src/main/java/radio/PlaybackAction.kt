package radio

/**
 * The listener's requests to the player: the fragment's controls and the table of contents pass
 * them to the view model through handlePlaybackAction.
 */
sealed interface PlaybackAction {
    object PlayPause : PlaybackAction
    object Next : PlaybackAction
    object Previous : PlaybackAction
    object SkipForward : PlaybackAction
    object Rewind : PlaybackAction
    object Speed : PlaybackAction

    /** position is in seconds, as the playback seek bar counts it. */
    data class Seek(val position: Int) : PlaybackAction

    /** Re-reads the player's state, e.g. when the screen comes back. */
    object Refresh : PlaybackAction

    /** index is the section's position in the table of contents. */
    data class SelectIndex(val index: Int) : PlaybackAction
}
