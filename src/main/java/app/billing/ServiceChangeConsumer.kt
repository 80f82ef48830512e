/*
 * Dispatches RxJava items by kind. Kinds 0 to 4 invoke target as a one-argument function, and any
 * other kind updates a SmartPopupWindow from an ArticleResult.
 */
package app.billing

import app.articledetails.SmartPopupWindow
import session.CurrentSession
import app.session3.ArticleResult
import kotlin.Function1
import io.reactivex.functions.Consumer

class ServiceChangeConsumer(
    val kind: Int,
    val target: Any
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> (target as Function1<Any, Any>).invoke(t)
            1 -> (target as Function1<Any, Any>).invoke(t)
            2 -> (target as Function1<Any, Any>).invoke(t)
            3 -> (target as Function1<Any, Any>).invoke(t)
            4 -> (target as Function1<Any, Any>).invoke(t)
            else -> {
                val popup = target as SmartPopupWindow
                val result = t as ArticleResult
                SmartPopupWindow.initialFlag
                val expected = result.expectedService
                // The resolved service is adopted only when the result was requested for the
                // popup's current service id. Otherwise the popup falls back to the session's
                // current service.
                if (expected != null && expected.id == popup.service.id) {
                    popup.service = result.resolvedService
                } else {
                    popup.service = CurrentSession.currentService()
                }
                // run the actions that were waiting for this result
                val queue = popup.pendingActions.map[ArticleResult::class.java]
                // The service is set before this point, so each queued action sees the updated
                // value. Actions added while draining also run, because isEmpty is checked on
                // every pass. A missing queue means nothing runs.
                if (queue != null) {
                    while (!queue.isEmpty()) {
                        val action = queue.pop() as Runnable
                        action.run()
                    }
                }
            }
        }
    }
}
