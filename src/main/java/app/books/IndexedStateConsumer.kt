/*
 * A consumer whose kind picks the behaviour: kinds 0 to 3 hand the value to target as a function.
 * Any other kind treats target as an AuthorizationManager, stores the value as its selected
 * Service, then calls askUseInternalMemory(true).
 */
package app.books

import app.account.ops.AuthorizationManager
import com.evsanor.pressreader.android.core.Service

class IndexedStateConsumer(
    private val kind: Int,
    private val target: Any
) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            0 -> (target as Function1<Any?, Any?>).invoke(value)
            1 -> {
                (target as Function1<Any?, Any?>).invoke(value)
            }
            2 -> (target as Function1<Any?, Any?>).invoke(value)
            3 -> (target as Function1<Any?, Any?>).invoke(value)
            else -> {
                val mgr = target as AuthorizationManager
                mgr.selectedService = value as Service
                mgr.askUseInternalMemory(true)
            }
        }
    }
}
