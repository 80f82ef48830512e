/*
 * Forwards each value that an Rx source emits to the wrapped one-argument function. Every switchId
 * branch makes the same call, so switchId does not change the outcome.
 */
package app.books

import com.evsanor.pressreader.android.flow.base.FlowFragment
import kotlin.Function1
import io.reactivex.functions.Consumer

class FlowFragmentConsumer(val switchId:Int, val function: Function1<Any?, Any?>) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (switchId) {
            0 -> this.function(t)
            1 -> {
                val intrinsic = FlowFragment.DEFAULT_VALUE
                this.function(t)

            }
            else -> this.function(t)

        }
    }
}
