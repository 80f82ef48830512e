package articles

import android.widget.Toast
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Action

/** A comment request done: kind 2 tells the reader on the comments view that the report was sent. */
class ViewUpdater(private val kind: Int, private val view: Any) : Action {
    override fun run() {
        if (kind == 2) {
            val comments = view as BaseCommentsThreadView
            Toast.makeText(comments.context, R.string.comments_report_sent, Toast.LENGTH_SHORT).show()
        }
    }
}
