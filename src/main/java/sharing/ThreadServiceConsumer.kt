/*
 * Consumer that acts by opcode: 0 and 1 call target as a (T) -> Unit function. Any other opcode
 * reloads comments on a BaseCommentsThreadView using the app's current service.
 */
package sharing

import app.di2.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.functions.Consumer

class ThreadServiceConsumer<T>(val opcode: Int, val target: Any) : Consumer<T> {

    override fun accept(it: T) {
        when (opcode) {
            0 -> {
                (target as (T) -> Unit).invoke(it)
            }
            1 -> {
                (target as (T) -> Unit).invoke(it)
            }
            else -> {
                val view = target as BaseCommentsThreadView
                val service = AppContainer.instance().serviceManager().currentService()
                // The service is stored on both the view and its adapter before loadComments, so
                // the two agree when the new comments arrive.
                view.currentService = service
                view.adapter.service = service
                view.loadComments(service, view.articleId, view.parentId)
            }
        }
    }
}
