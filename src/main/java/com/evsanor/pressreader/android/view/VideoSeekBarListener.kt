package com.evsanor.pressreader.android.view

import android.media.MediaPlayer
import android.widget.SeekBar

/** The player's seek bar: its scale is the clip's duration in ms, so a drag seeks to that position. */
class VideoSeekBarListener(private val mediaPlayer: MediaPlayer) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The progress updater also sets the bar every second; only the user's moves seek.
        if (fromUser) mediaPlayer.seekTo(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
