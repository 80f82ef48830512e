package reader

import android.app.Activity
import app.di2.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer
import navigation.ActivityHelper

/**
 * Takes a result a view asked the server for. Kind 2: the link of a comment, which the comments
 * view (target) offers to share (DirectLinkConsumer).
 */
class ViewRefresher(private val kind: Int, private val target: Any) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            2 -> {
                val view = target as BaseCommentsThreadView
                val activity: Activity = ActivityHelper.getActivity(view.context)
                AppContainer.getInstance().pushHolder.launchShareChooser(activity, "", value as String)
            }
            else -> throw IllegalArgumentException("No view refresh of kind $kind")
        }
    }
}
