/*
 * Predicate that passes every Resource except Resource.Empty.
 */
package app.billing

import app.common.Resource
import kotlin.Function1

class NonTerminalStateFilter : Function1<Resource<*>, Boolean> {
    override fun invoke(resource: Resource<*>): Boolean =
        resource !is Resource.Empty

    companion object {
        /**
         * Shared stateless instance, exposed to Java as a static field.
         */
        @JvmField
        val INSTANCE = NonTerminalStateFilter()
    }
}
