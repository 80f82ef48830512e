package app.ui

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView

/**
 * Clicks of an article's inline comments thread. Kind 1 is its "show more comments" footer (shown
 * when the thread has more comments than the inline list holds): the whole thread opens. The
 * target must be the RawCommentsThreadView, or the click throws ClassCastException.
 */
class ThreadClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 1) {
            (target as RawCommentsThreadView).showAllComments()
        }
    }
}
