package app.books

import app.accounts.authorization.AuthorizationFragment
import app.common.ConnectionDialogBase
import io.reactivex.functions.BiConsumer
import io.reactivex.rxjava3.functions.BiFunction

/**
 * One adapter serves several callback roles. target must match the role actually invoked, or a
 * ClassCastException follows.
 */
class ProviderCallback(
    private val target: Any
) :
    BiFunction<Any, Any, Pair<*, *>>,
    BiConsumer<Any?, Any?>, ConnectionDialogBase.FailureListener {
    /**
     * Combine two values into a third.
     *
     * @param t  the first value
     * @param u the second value
     * @return a value
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any, u: Any): Pair<*, *> {
        // The target function's result must be a Pair.
        return (target as Function2<Any, Any, Any?>)(
            t,
            u
        ) as Pair<*, *>
    }

    override fun onFailed() {
        // onFailure requires target to be an AuthorizationFragment.
        val fragment = target as AuthorizationFragment
        fragment.hideProgressDialog()
        fragment.updateState(0, false)
    }

    /**
     * Consume the given values.
     *
     * @param t the first value
     * @param u the second value
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(t: Any?, u: Any?) {
        (target as Function2<Any?, Any?, Any?>)(t, u)
    }
}
