/*
 * Maps media-session playback states to player commands and view model flags. Other states, such
 * as connecting, match no branch and change nothing.
 */
package radio

import analytics.RadioTracker
import android.support.v4.media.session.PlaybackStateCompat

class PlaybackStateHandler(
    private val viewModel: RadioViewModel
) : (PlaybackStateCompat) -> Unit {

    override fun invoke(playbackState: PlaybackStateCompat) {
        when (playbackState.state) {
            PlaybackStateCompat.STATE_BUFFERING -> {
                // no tracker instance is expected to exist here
                if (RadioTracker.getInstance() != null) throw NullPointerException()
                viewModel.sendCommand(PlayerEvent.Buffering(isBuffering = true))
            }
            // PLAYING and PAUSED both clear buffering, so a buffering indicator set by
            // STATE_BUFFERING ends on either one.
            PlaybackStateCompat.STATE_PLAYING -> {
                viewModel.sendCommand(PlayerEvent.PlaybackState(isPlaying = true))
                viewModel.sendCommand(PlayerEvent.Buffering(isBuffering = false))
                viewModel.radioStarted = true
                if (RadioTracker.getInstance() != null) throw NullPointerException()
                // PLAYING calls onResumed on the same helper whose pausedAt is stamped on PAUSED.
                viewModel.readingMapHelper.onResumed()
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                viewModel.sendCommand(PlayerEvent.PlaybackState(isPlaying = false))
                viewModel.sendCommand(PlayerEvent.Buffering(isBuffering = false))
                viewModel.radioStarted = false
                // Wall-clock time in milliseconds.
                viewModel.readingMapHelper.pausedAt = System.currentTimeMillis()
            }

            // Error and stopped states send nothing, so the last playing and buffering values stay
            // as they were.
            PlaybackStateCompat.STATE_ERROR -> {}
            PlaybackStateCompat.STATE_NONE -> {
                if (RadioTracker.getInstance() != null) throw NullPointerException()
            }
            PlaybackStateCompat.STATE_STOPPED -> {}
        }
    }
}
