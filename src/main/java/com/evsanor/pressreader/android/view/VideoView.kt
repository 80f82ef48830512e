/*
 * A media player view that inflates the video_view layout around a platform VideoView and drives
 * its controls for video or audio-only playback. startPlayback sets the path and starts the
 * player. Only inside the prepared callback does it wire the touch, button, seek and completion
 * listeners, size the seek bar to the duration and start a once-per-second progress loop.
 * stopVideo ends that loop and stops playback. Full-screen state lives in mForceFullScreen and
 * mFullScreen, inherited from BaseVideoView, and the forced flag is set at construction, when the
 * init block also binds every view.
 */
package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.RectF
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.di2.AppContainer
import app.issues.VideoAnalyticsData
import app.homefeed.ViewClickDispatcher
import com.evsanor.arkansas.android.R
import events.MediaEvent.Kind
import gestures.VideoGestureListener
import utils.AccountUtils
import viewhandlers.GestureListener
import viewhandlers.PlaybackClickListener
import viewhandlers.PlaybackCompletionListener
import viewhandlers.VideoTouchListener

@SuppressLint("ViewConstructor")
class VideoView(context: Context, forceFullScreen: Boolean, private val isAudio: Boolean, listener: BaseVideoView.Listener, private val analyticsData: VideoAnalyticsData) : BaseVideoView(context) {

    private val videoView: android.widget.VideoView
    private val controlPanel: LinearLayout
    private val progressText: TextView
    private val progressSeekBar: SeekBar
    private val playButton: ImageView
    private val fullScreenButton: ImageView
    private val floatPlayButton: ImageView
    private val audioLogo: ImageView
    private val loadingIndicator: View


    /**
     * Obtained once from the app container and used to send a firstStart event whenever the media
     * is prepared.
     */
    private val analyticsTracker = AppContainer.instance.adsFramework
    /**
     * A self-rescheduling loop started in onPrepared that shows the position as minutes:seconds
     * and moves the seek bar. For example, 125000 ms gives 125000/60000 = 2 and 125000/1000 % 60 =
     * 5, shown as 2:05. It reposts itself every 1000 ms until stopVideo removes it.
     */
    private val progressUpdater: Runnable = object : Runnable {
        override fun run() {
            val currentPosition = videoView.currentPosition
            progressText.text = String.format("%s", String.format("%d:%02d",
                    currentPosition / 60000,
                    currentPosition / 1000 % 60))
            // Progress is in milliseconds, matching the max set to the media duration.
            progressSeekBar.progress = videoView.currentPosition
            progressSeekBar.postDelayed(this, 1000)
        }
    }
    private val gestureListener = VideoGestureListener(1, this)

    // The names the player's click, touch and playback handlers use for its parts.
    val mVideoView: android.widget.VideoView get() = videoView
    val mControlPanel: LinearLayout get() = controlPanel
    val mPlayButton: ImageView get() = playButton
    val mFullScreenButton: ImageView get() = fullScreenButton
    val mFloatPlayButton: ImageView get() = floatPlayButton
    val mGestureListener: VideoGestureListener get() = gestureListener
    val isAudioOnly: Boolean get() = isAudio

    override fun updateViewRect(viewRect: RectF) { }

    override fun isFullScreen(): Boolean {
        // A forced full screen counts as full screen whatever the toggled mFullScreen flag says.
        return mForceFullScreen || mFullScreen
    }

    override fun startPlayback(videoUrl: String) {
        videoView.setVideoPath(videoUrl)
        videoView.requestFocus()
        videoView.start()
        floatPlayButton.visibility = View.GONE
        // The pause icon shows at once because the player is started before preparation finishes.
        playButton.setImageResource(android.R.drawable.ic_media_pause)
        // Audio mode shows the logo and the loading indicator and hides the play and full-screen
        // buttons until onPrepared shows play again. It also makes the video surface fully
        // transparent unless full screen is forced.
        if (isAudio) {
            controlPanel.visibility = View.VISIBLE
            loadingIndicator.visibility = View.VISIBLE
            playButton.visibility = View.GONE
            fullScreenButton.visibility = View.GONE
            audioLogo.visibility = View.VISIBLE
            if (!mForceFullScreen) videoView.alpha = 0f
        }

        // The listener object doubles as a Runnable, so the same instance is handed to the play
        // and floating-play handlers as their resume action.
        videoView.setOnPreparedListener(object : MediaPlayer.OnPreparedListener, Runnable {
            // The play buttons resume through run().
            override fun run() = resumePlayback()

            // Resumes playback and hides the floating play button
            fun resumePlayback() {
                playButton.setImageResource(android.R.drawable.ic_media_pause)
                videoView.start()
                floatPlayButton.visibility = View.GONE
            }

            override fun onPrepared(mediaPlayer: MediaPlayer) {

                loadingIndicator.visibility = View.GONE
                playButton.visibility = View.VISIBLE
                // The touch, play, floating-play, full-screen and seek handlers are attached only
                // here, so this class sets none of them before the media is prepared.
                setOnTouchListener(VideoTouchListener(this@VideoView))
                progressSeekBar.max = mediaPlayer.duration
                progressSeekBar.postDelayed(progressUpdater, 1000)

                // onClick
                playButton.setOnClickListener(PlaybackClickListener(mediaPlayer, this@VideoView, this))
                floatPlayButton.setOnClickListener(GestureListener(this))

                fullScreenButton.setOnClickListener(ViewClickDispatcher(2, this@VideoView))

                progressSeekBar.setOnSeekBarChangeListener(VideoSeekBarListener(mediaPlayer))

                mediaPlayer.setOnCompletionListener(PlaybackCompletionListener(this@VideoView))
                // Tagged as audio or video by isAudio. Because it sits in onPrepared, it is sent
                // on every preparation of a path given to startPlayback.
                analyticsTracker.trackEvent(if (isAudio) Kind.audio else Kind.video, "firstStart", analyticsData.mediaId, analyticsData.title, analyticsData.source)
            }
        })
        if (mForceFullScreen) {
            fullScreenButton.setImageResource(R.drawable.am_fullscreen_collapse)
            mFullScreen = true

            // A forced full screen marks the view as full screen and gives it CoordinatorLayout
            // params sized to the display, with zero left and top margins.
            val point = AccountUtils.getDisplaySize(context)
            val layoutParams = CoordinatorLayout.LayoutParams(point.x, point.y)
            layoutParams.leftMargin = 0
            layoutParams.topMargin = 0
            setLayoutParams(layoutParams)
        }
        setAttached(true)
    }

    override fun stopVideo(parentView: ViewGroup) {
        // Removing the pending update ends the progress loop. Without it, the updater would keep
        // reposting itself and reading the stopped player.
        progressSeekBar.removeCallbacks(progressUpdater)
        videoView.stopPlayback()
    }

    init {
        // Stores the forced full-screen flag and the cancel listener in fields inherited from
        // BaseVideoView.
        mForceFullScreen = forceFullScreen
        mOnCancelListener = listener

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.video_view, this)

        videoView = findViewById(R.id.video_view)
        controlPanel = findViewById(R.id.control_panel)
        progressText = findViewById(R.id.progress_text)
        progressSeekBar = findViewById(R.id.progress_seekbar)
        playButton = findViewById(R.id.play)
        fullScreenButton = findViewById(R.id.full_screen)
        floatPlayButton = findViewById(R.id.float_play)
        audioLogo = findViewById(R.id.logo)
        loadingIndicator = findViewById(R.id.loading_indicator)

        // MULTIPLY blends the progress drawable's colors with grey_3.
        progressSeekBar.progressDrawable.setColorFilter(resources.getColor(R.color.grey_3), PorterDuff.Mode.MULTIPLY)
    }
}
