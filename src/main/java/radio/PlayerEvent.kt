package radio

import audio.ArticleEvent

/**
 * Events the radio handlers pass to the view model through sendCommand.
 */
sealed interface PlayerEvent {
    data class Duration(val value: Int) : PlayerEvent
    data class PlaybackState(val isPlaying: Boolean) : PlayerEvent
    data class Buffering(val isBuffering: Boolean) : PlayerEvent
    data class PlaybackRateChanged(val value: Int) : PlayerEvent
    /**
     * Timeline is enabled unless stated otherwise.
     */
    data class TimelineState(val isEnabled: Boolean = true) : PlayerEvent
    data class ArticleChanged(val event: ArticleEvent) : PlayerEvent

    companion object {
        /** A new playlist: the player shows loading until it plays, as for an opened issue. */
        @Suppress("FunctionName")
        fun ProviderChanged(): PlayerEvent = Buffering(true)
    }
}
