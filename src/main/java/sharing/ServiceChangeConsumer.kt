/*
 * Consumer that acts by opcode: 0 and 1 call target as a (T) -> Unit function. Any other opcode
 * takes target as a BaseCommentsThreadView and the item as an ArticleResult, and sets the service
 * on the view.
 */
package sharing

import app.di2.AppContainer
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import app.session3.ArticleResult
import io.reactivex.functions.Consumer

class ServiceChangeConsumer<T>(val opcode: Int, val target: Any) : Consumer<T> {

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
                val result = it as ArticleResult
                val previous = result.expectedService
                // The resolved service is used only when the expected service has the same id as
                // the view's current one. A null expectedService or a different id falls back to
                // the app's current service.
                if (previous != null && previous.id.equals(view.currentService.id)) {
                    view.setService(result.resolvedService)
                } else {
                    view.setService(AppContainer.instance().serviceManager().currentService())
                }
            }
        }
    }
}
