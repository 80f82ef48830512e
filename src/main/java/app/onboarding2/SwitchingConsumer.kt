/*
 * RxJava consumer that routes each value by an integer kind. Kind 0 passes the value to a function
 * target. Kind 1 treats it as an error for a comments thread view. Any other kind sets it as a
 * bitmap on a selectable page.
 */
package app.onboarding2

import android.graphics.Bitmap
import android.widget.Toast
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import com.evsanor.pressreader.android.view.SelectableViewPage
import io.reactivex.functions.Consumer
import sharing.ErrorMessages
import app.di2.AppContainer

class SwitchingConsumer(
    private val kind: Int,
    private val target: Any
) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (kind) {
            // The cast is unchecked, so a target of the wrong type only fails when the function is
            // invoked.
            0 -> (target as (Any?) -> Unit)(t)
            1 -> {
                val v = target as BaseCommentsThreadView
                val error = t as Throwable
                v.hideProgress()
                // The toast shows the string resource that ErrorMessages picks for the error's
                // message, which may be null, using the application context.
                Toast.makeText(
                    AppContainer.getInstance().context.applicationContext,
                    AppContainer.getInstance().context.resources.getString(
                        ErrorMessages.messageFor(
                            error.message
                        )
                    ),
                    Toast.LENGTH_LONG
                ).show()
            }
            else -> (target as SelectableViewPage).setImageBitmap(t as Bitmap)
        }
    }
}
