package app.article

import app.account.ops.AuthorizationManager
import io.reactivex.functions.Consumer

/**
 * Error side of an AuthorizationManager's direct-link request (kind 2, the only one in use): the
 * failure ends the manager's authorizing state and is reported like any device-authorization
 * error.
 */
class ArticleConsumer(private val kind: Int, private val target: Any) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        AuthorizationManager.handleDeviceAuthorizationError(target as AuthorizationManager, t)
    }
}
