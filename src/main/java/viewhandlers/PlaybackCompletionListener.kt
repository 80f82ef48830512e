package viewhandlers

import android.media.MediaPlayer
import android.view.View
import com.evsanor.pressreader.android.view.VideoView

/**
 * The clip played to its end: the player shows its play buttons again and counts as completed,
 * so a page item waiting to take it off the page (VideoPageItem.tryDetach) can do so.
 */
class PlaybackCompletionListener(private val videoView: VideoView) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer) {
        videoView.completed = true
        videoView.mPlayButton.setImageResource(android.R.drawable.ic_media_play)
        videoView.mFloatPlayButton.visibility = View.VISIBLE
    }
}
