package viewhandlers

import android.view.View

/** The big play button over a paused or finished clip: resumes playback. */
class GestureListener(private val resume: Runnable) : View.OnClickListener {
    override fun onClick(v: View) {
        resume.run()
    }
}
