/*
 * Watches registration states while the owner is resumed and reacts to each Result. A null error
 * means the account request succeeded, so an account checker starts activating the service with
 * the form's email and password. A non-null error hides the progress dialog and shows the error
 * message. collect suspends until its coroutine is cancelled.
 */
package app.di

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.di2.AppContainer
import app.common.ConnectionDialogBase
import com.evsanor.arkansas.android.R

class InitViewModelCollector(
    private val owner: LifecycleOwner,
    private val flow: kotlinx.coroutines.flow.Flow<RegistrationState>,
    private val fragment: RegistrationFragment,
) {

    /**
     * repeatOnLifecycle starts collecting each time the owner reaches RESUMED and cancels it when
     * the owner drops below, so states are not handled while it is paused.
     */
    suspend fun collect() = owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { event ->
            if (event is RegistrationState.Result) {
                val error = event.error
                if (error == null) {
                    AppContainer.getInstance().accountCheckerFactory.create(fragment.requireActivity()).apply {
                        val authListener = AuthorizationListener(fragment)
                        serviceListener = authListener
                        // A failed activation shows its own alert; the sign-up progress goes away.
                        failureListener = ConnectionDialogBase.FailureListener { fragment.hideProgressDialog() }
                    }.run {
                        // Without layout configs there are no form values, so activation is
                        // skipped and nothing hides the progress dialog on this path.
                        if (fragment.layoutConfigs != null) {
                            activateService(
                                fragment.layoutConfigs!!.get(R.id.user_email).value,
                                fragment.layoutConfigs!!.get(R.id.user_pwd).value,
                                AppContainer.getInstance().generalInfo.clientNumber(),
                                fragment.viewModel.generalInfo.account ?: session.CurrentSession.currentService()?.name,
                            )
                        }
                    }
                } else {
                    fragment.hideProgressDialog()
                    fragment.showAlertDialog(
                        fragment.getString(R.string.error_dialog_title),
                        error.localizedMessage,
                        null
                    )
                }
            }
        }
    }

}
