/*
 * Wraps one function as both an RxJava Consumer and a Function. As a consumer, kind 1 routes the
 * call through KyMWebViewerLayout.invokeWith, and every other kind calls the action directly and
 * drops the result. As a function, it always calls the action, then casts the result to
 * SingleSource for kind 0 or to PublicationsSearchResult for any other kind. A result of the wrong
 * type throws ClassCastException at that cast.
 */
package app.books

import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult

class ResultAdapter(private val kind: Int, private val action: Function1<Any?, Any?>) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any?, Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val tmp0 = action
                val p0: Any? = value
                tmp0.invoke(p0)
            }
            1 -> {
                val tmp0 = action
                val p0: Any? = value
                KyMWebViewerLayout.invokeWith(tmp0, p0)
            }
            2 -> {
                val tmp0 = action
                val p0: Any? = value
                tmp0.invoke(p0)
            }
            3 -> {
                val tmp0 = action
                val p0: Any? = value
                tmp0.invoke(p0)
            }
            else -> {
                val tmp0 = action
                val p0: Any? = value
                tmp0.invoke(p0)
            }
        }
    }

    override fun apply(value: Any): Any? {
        val tmp0 = action
        val p0: Any? = value
        val result = tmp0.invoke(p0)
        when (kind) {
            0 -> return result as io.reactivex.SingleSource<*>
            else -> return result as PublicationsSearchResult
        }
    }
}
