/*
 * Dispatches RxJava items by kind. Kinds 0 to 4 invoke view as a one-argument function, and any
 * other kind makes a NewspaperView show its pending article.
 */
package app.billing

import app.session3.ReaderEvent
import com.evsanor.pressreader.android.NewspaperView
import kotlin.Function1
import io.reactivex.functions.Consumer

class NewspaperViewConsumer(
    val kind: Int,
    val view: Any
) : Consumer<Any> {
    override fun accept(t: Any) {
        when (kind) {
            0 -> (view as Function1<Any, Any>).invoke(t)
            1 -> (view as Function1<Any, Any>).invoke(t)
            2 -> (view as Function1<Any, Any>).invoke(t)
            3 -> (view as Function1<Any, Any>).invoke(t)
            4 -> (view as Function1<Any, Any>).invoke(t)
            else -> {
                val npv = view as NewspaperView
                val event = t as ReaderEvent
                NewspaperView.pendingArticleId
                npv.showPendingArticle()
            }
        }
    }
}
