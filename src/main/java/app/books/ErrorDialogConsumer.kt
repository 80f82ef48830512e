/*
 * Handles a value from an Rx source according to switchId. When switchId is 0 or 1, the target is
 * treated as a one-argument function and the value is passed to it. For any other switchId, the
 * target is treated as a GiftHolder and the value as a Throwable: the holder's progress is
 * dismissed and, when an activity can be found from the holder's view context, an alert titled
 * error_dialog_title is shown.
 */
package app.books

import app.articlepreview.GiftHolder
import app.di2.AppContainer
import navigation.ActivityHelper
import com.evsanor.arkansas.android.R
import kotlin.Function1
import io.reactivex.functions.Consumer

class ErrorDialogConsumer(val switchId: Int, val target: Any?) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (switchId) {
            0 -> {
                val l = target as Function1<Any?, Any?>
                l.invoke(t)
            }
            1 -> {
                val l = target as Function1<Any?, Any?>
                l.invoke(t)
            }
            else -> {
                val giftHolder = this.target as GiftHolder
                val error = t as Throwable
                val defaultValue = GiftHolder.DEFAULT_INT
                giftHolder.dismissProgress()
                val activityLauncher = ActivityHelper.ActivityLauncher
                val activity = activityLauncher.findActivity(giftHolder.itemView.context)
                // With no activity reachable from the view context, only the progress is dismissed
                // and no dialog appears.
                if (activity != null) {
                    // A throwable without a message gives an empty dialog body instead of null.
                    val message = error.message ?: ""
                    val adsHelper = AppContainer.getInstance().adsFramework
                    val container = AppContainer.getInstance()
                    val title = container.context.getString(R.string.error_dialog_title)
                    app.common.AlertDialogFactory.create(activity, title, message).show()
                }
            }
        }
    }
}
