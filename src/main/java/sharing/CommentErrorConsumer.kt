/*
 * Consumer that acts by opcode: 0, 1 and 2 call target as a (T) -> Unit function. Any other opcode
 * treats target as an AddCommentView and the item as a Throwable. A target of the wrong type fails
 * with a ClassCastException.
 */
package sharing

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import io.reactivex.functions.Consumer
import timber.log.Timber

class CommentErrorConsumer<T>(val opcode: Int, val target: Any) : Consumer<T> {

    override fun accept(it: T) {
        when (opcode) {
            0 -> {
                (target as (T) -> Unit).invoke(it)
            }
            1 -> {
                (target as (T) -> Unit).invoke(it)
            }
            2 -> {
                (target as (T) -> Unit).invoke(it)
            }
            else -> {
                // This branch logs the error and signals the view through its handler with a fixed
                // message code.
                val view = target as AddCommentView
                Timber.e(it as Throwable)
                view.handler.sendEmptyMessage(200005)
            }
        }
    }
}
