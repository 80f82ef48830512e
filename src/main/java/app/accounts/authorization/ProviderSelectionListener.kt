/*
 * Closes the sign-in screen with -1, the value of Activity.RESULT_OK, once authorization ends, and
 * also acts as a predicate by calling owner as a one-argument function.
 */
package app.accounts.authorization

import app.account.ops.AuthorizationManager
import com.evsanor.pressreader.android.core.Service
import io.reactivex.functions.Predicate

class ProviderSelectionListener(private val owner: Any) : AuthorizationManager.AuthorizedListener, Predicate<Any> {
    override fun onAuthorized(service: Service?, error: Boolean) {
        val fragment = owner as AuthorizationFragment
        // When error is true, service must be non-null for the tracking call.
        if (error) {
            val viewModel = fragment.viewModel
            viewModel.analytics.trackServiceChoice(service!!, "email")
        }
        fragment.closeWithResult(-1, false)
    }

    override fun test(item: Any): Boolean {
        return (owner as (Any) -> Boolean).invoke(item)
    }
}
