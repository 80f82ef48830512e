/*
 * Routes the connection dialog callbacks and a two-value combiner to a single owner, casting it to
 * the type each callback needs, so the owner must fit every callback that is used.
 */
package app.accounts.authorization

import app.account.ops.AuthorizationManager
import app.common.ConnectionDialogBase
import io.reactivex.functions.BiFunction

class FragmentCallbackBinder(private val owner: Any) : ConnectionDialogBase.FailureListener,
    ConnectionDialogBase.ConnectedListener, BiFunction<Any, Any, Pair<*, *>> {
    override fun onConnected() {
        (owner as AuthorizationManager).checkAuthorization()
    }

    override fun onFailed() {
        (owner as AuthorizationFragment).closeWithResult(0, false)
    }

    override fun apply(first: Any, second: Any): Pair<*, *> {
        return (owner as (Any, Any) -> Any?).invoke(first, second) as Pair<*, *>
    }
}
