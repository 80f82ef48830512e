package app.accounts.authorization

import app.account.providers.AuthAccount
import com.evsanor.pressreader.android.core.Service

/**
 * Reports [provider] to the view model once a service is delivered.
 */
class ServiceConnectedHandler(
    val viewModel: AuthorizationViewModel,
    val provider: AuthAccount
) : (Service?) -> Any? {
    override fun invoke(it: Service?): Any? {
        val service = it
        // The event depends only on provider, so a null service still reports it.
        viewModel.emitEvent(AuthEvent.OnServiceChanged(provider))
        return Unit
    }
}
