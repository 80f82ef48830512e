package accountdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.EditPersonalInfoView
import com.evsanor.pressreader.android.view.BaseUserInfoView
import com.evsanor.pressreader.android.view.model.UserInfo
import java.lang.ref.WeakReference

/**
 * The personal-info form (the EditPersonalInfo window's view) as a screen of the account details,
 * for the service "preferred_service" with "user_info". A save is told to the result target (the
 * details, by request code "requestForResult", as the window's result) and closes the form.
 */
class EditPersonalInfoFragment : DialogFragment() {

    /** The screen told of a save; held weakly so the form does not keep it alive. */
    var resultTarget: WeakReference<out ProfileFragment>? = null

    /** The target's instance id: a target recreated since (another instance) is not told. */
    var resultTargetId: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        @Suppress("DEPRECATION")
        val view = EditPersonalInfoView(requireContext(), args.getParcelable<UserInfo>("user_info"))
        view.id = R.id.root_view
        view.setListener(object : BaseUserInfoView.UserInfoListener {
            override fun onSaved() {
                val target = resultTarget?.get()
                if (target != null && target.instanceId == resultTargetId) {
                    target.onActivityResult(args.getInt("requestForResult"), Activity.RESULT_OK,
                        Intent().putExtra("EXTRA_PROFILE_UPDATED", true))
                }
                close()
            }

            override fun close() = this@EditPersonalInfoFragment.close()

            override fun onRetry() {}
        })
        view.setService(args.getLong("preferred_service", -1L))
        view.initViews()
        AppContainer.getInstance().profileManager.isRefreshRequired = false
        return view
    }

    private fun close() {
        if (showsDialog) dismissAllowingStateLoss() else parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
