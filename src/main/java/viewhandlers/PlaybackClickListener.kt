package viewhandlers

import android.media.MediaPlayer
import android.view.View
import com.evsanor.pressreader.android.view.VideoView

/**
 * The player's play/pause button: pauses a playing clip (showing the big play button over it),
 * otherwise resumes it the way the player's prepare callback does (resume).
 */
class PlaybackClickListener(
    private val mediaPlayer: MediaPlayer,
    private val videoView: VideoView,
    private val resume: Runnable
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
            videoView.mPlayButton.setImageResource(android.R.drawable.ic_media_play)
            videoView.mFloatPlayButton.visibility = View.VISIBLE
        } else {
            resume.run()
        }
    }
}
