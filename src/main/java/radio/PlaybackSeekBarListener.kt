package radio

import android.widget.SeekBar

/**
 * Seeks once the listener lets go of the bar, so dragging does not send a seek per step. While
 * dragging, the played time follows the thumb.
 */
class PlaybackSeekBarListener(private val fragment: RadioFragment) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            fragment.binding.radioPlaybackPlayed.text = RadioFragment.formatTime(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        fragment.handlePlaybackAction(PlaybackAction.Seek(seekBar.progress))
    }
}
