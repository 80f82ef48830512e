/*
 * Collects authorization states while the lifecycle owner is resumed and turns each into fragment
 * UI: a progress dialog while loading, an error alert, a password-recovery success alert, or the
 * start of a social provider's sign-in. The error and success branches both hide the progress
 * dialog and clear the loading flag before showing their dialog, so the two never appear together.
 */
package app.accounts.authorization

import android.text.Spanned
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.arkansas.android.R
import kotlinx.coroutines.flow.Flow

internal suspend fun collectAuthState(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<AuthState>,
    fragment: AuthorizationFragment
) {
    // repeatOnLifecycle cancels the collection whenever the owner drops below RESUMED and restarts
    // it on resume, so states are only handled while the screen is in front, and the call returns
    // once the owner is destroyed.
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect { state ->
            when (state) {
                is AuthState.RecoveryStateError -> {
                    fragment.hideProgressDialog()
                    fragment.setLoading(false)
                    val builder = AlertDialog.Builder(fragment.requireActivity())
                    builder.setTitle(R.string.error_dialog_title)
                    builder.setMessage(state.error.message)
                    builder.setPositiveButton(fragment.getString(R.string.btn_ok),
                        DismissClickListener()
                    )
                    builder.show()
                }
                AuthState.RecoveryStateIdle -> Unit
                AuthState.RecoveryStateLoading -> {
                    fragment.showProgressDialog(null, true)
                    fragment.setLoading(true)
                }
                is AuthState.RecoveryStateSuccess -> {
                    fragment.hideProgressDialog()
                    fragment.setLoading(false)
                    val builder = AlertDialog.Builder(
                        fragment.requireActivity(),
                        R.style.Theme_Pressreader_Info_Dialog_Alert
                    )
                    builder.setTitle(R.string.password_recovery)
                    // The success string is formatted with the recovered user name and parsed as
                    // HTML, so markup in the string is rendered in the dialog.
                    val message: Spanned =
                        HtmlCompat.fromHtml(
                            fragment.getString(R.string.password_recovery_success, state.userName),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    builder.setMessage(message)
                    builder.setPositiveButton(
                        fragment.requireActivity().getString(R.string.btn_ok),
                        DialogBackClickListener(fragment)
                    )
                    builder.show()
                    // The form's user name field is overwritten with the recovered name only when
                    // keepUserName is false.
                    if (!fragment.viewModel.keepUserName) {
                        fragment.authorizationForm.userName.setText(state.userName)
                    }
                }
                is AuthState.SocialProviderState -> {
                    fragment.hideProgressDialog()
                    // A state with a null provider only hides the progress dialog and starts
                    // nothing.
                    state.provider?.let { provider ->
                        fragment.startProviderAuthorization(provider)
                    }
                }
            }
        }
    }
}
