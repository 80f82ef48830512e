package accountdetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.di2.AppContainer
import com.evsanor.pressreader.android.view.ChangePasswordView
import session.CurrentSession

/**
 * The change-password form (the ChangePassword window's view) as a screen of the account details:
 * a dialog in dialog mode, else a page of the router. It changes the current service's password;
 * once done, the profile is read again from the server and the form closes.
 */
class ChangePasswordFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ChangePasswordView(requireContext()).apply {
            setup(null, CurrentSession.current()?.userInfo)
            setListener {
                AppContainer.getInstance().profileManager.isRefreshRequired = true
                close()
            }
        }

    private fun close() {
        if (showsDialog) dismissAllowingStateLoss() else parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
