package radio

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.lifecycle.Observer

/** Passes the player's playback state to the view model (playing, paused, buffering). */
class DialogDataObserver(private val fragment: RadioFragment) : Observer<PlaybackStateCompat?> {
    override fun onChanged(state: PlaybackStateCompat?) {
        // No state yet (the controller is still connecting): nothing to show.
        if (state != null) {
            PlaybackStateHandler(fragment.viewModel).invoke(state)
        }
    }
}

/** Passes the playing item's duration to the view model, which sets up the progress bar. */
class ClickObserver(private val fragment: RadioFragment) : Observer<MediaMetadataCompat?> {
    override fun onChanged(metadata: MediaMetadataCompat?) {
        if (metadata != null) {
            // The metadata counts milliseconds; the handler turns them into seconds.
            PlaybackDurationHandler(fragment.viewModel).invoke(metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION).toInt())
        }
    }
}
