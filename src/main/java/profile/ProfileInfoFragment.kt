/*
 * Inflates a fixed layout, then fills its two text views from the current session's service once
 * the view exists. Signed out, or with no service, the name line shows the signed-out string and
 * the account line is blanked. Signed in, the name prefers the display name over the user name,
 * and the account line prefers the user name over the login.
 */
package profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.evsanor.arkansas.android.R
import reader.BaseFragment
import session.CurrentSession
import utils.AccountUtils

/**
 * Who is signed in to the current service: the display name and the account's user name.
 */
class ProfileInfoFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val service = CurrentSession.getService()
        val name = view.findViewById<TextView>(R.id.profile_info_name)
        val account = view.findViewById<TextView>(R.id.profile_info_account)
        // Both conditions lead to the same signed-out display, so a service that is present while
        // AccountUtils reports no sign-in is still shown as signed out.
        if (service == null || !AccountUtils.isLoggedIn()) {
            name.setText(R.string.profile_info_signed_out)
            account.text = ""
        } else {
            name.text = service.displayName ?: service.userName
            account.text = service.userName ?: service.login
        }
    }
}
