/*
 * Adapts a target to an RxJava Consumer chosen by arg.
 */
package app.api

import com.evsanor.pressreader.android.NewspaperView
import io.reactivex.functions.Consumer
import logging.Logger2

class SwitchConsumer(val arg: Int, val target: Any) : Consumer<Any> {

    override fun accept(it: Any) = run {
        when (arg) {
            // With arg 0 to 4 the target must be a function of Any, and the value is passed to it.
            0 -> (target as (Any) -> Unit).invoke(it)
            1 -> (target as (Any) -> Unit).invoke(it)
            2 -> (target as (Any) -> Unit).invoke(it)
            3 -> (target as (Any) -> Unit).invoke(it)
            4 -> (target as (Any) -> Unit).invoke(it)
            else -> {
                // With any other arg the target must be a NewspaperView and the value a Throwable,
                // which is logged under the view's logTag.
                val view = target as NewspaperView
                val ex = it as Throwable
                Logger2.run {
                    tag(view.logTag)
                    log(ex)
                }
            }
        }
    }
}
