/*
 * Click listener that picks one of two actions by an integer kind and applies it to an untyped
 * target. The target must match the kind, or the cast throws ClassCastException.
 */
package app.onboarding2

import android.view.View
import com.evsanor.pressreader.android.reading.nativeflow.CommentsCallbacks
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView
import app.util2.CommentsAccess

class ClickDispatchListener(
    private val kind: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val f = target as MultipleRssHomeFragment
                val activity = f.activityAsBase
                // Nothing happens when the fragment has no base activity.
                activity?.onBackPressed()
            }
            else -> {
                val v2 = target as RawCommentsThreadView
                // Every non-zero kind lands here. Comments availability for the view's source
                // decides between the unavailable message and the add-comment view.
                if (!CommentsAccess.isAvailable(v2.source)) {
                    (v2.callbacks as CommentsCallbacks).detailsView.showCommentsUnavailable()
                } else {
                    (v2.callbacks as CommentsCallbacks).showAddCommentView(null, 0)
                }
            }
        }
    }
}
