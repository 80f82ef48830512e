/*
 * Passes each emitted value to the wrapped function. Because branches 0, 1 and all others make the
 * same call, any switchId behaves the same way.
 */
package app.books

import app.catalog.items.MyLibraryItemBlock
import kotlin.Function1
import io.reactivex.functions.Consumer

class FunctionConsumerA(val switchId: Int, val function: Function1<Any?, Any?>) : Consumer<Any?> {

    override fun accept(t: Any?) {
        when (switchId) {
            0 -> this.function(t)
            1 -> this.function(t)
            else -> {
                val x =MyLibraryItemBlock.INITIAL_POSITION
                this.function(t)
            }
        }
    }
}
