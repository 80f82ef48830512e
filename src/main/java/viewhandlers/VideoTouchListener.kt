package viewhandlers

import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.evsanor.pressreader.android.view.VideoView

/** Touches on a prepared player go to its gesture listener (a tap shows or hides the controls). */
class VideoTouchListener(videoView: VideoView) : View.OnTouchListener {

    private val detector = GestureDetector(videoView.context, videoView.mGestureListener)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
