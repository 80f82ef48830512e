/*
 * Shows a dialog that asks for user info through a RequestUserInfoView bound to the user profile
 * repository. The repository is fetched in onAttach, so it is ready before onCreateView binds it.
 * The view is kept in userInfoView from creation until onDestroyView so that activity results can
 * be forwarded to it. Saving or closing hides the keyboard and dismisses the dialog.
 */
package app.di

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.BaseUserInfoView
import com.evsanor.pressreader.android.view.RequestUserInfoView
import app.di2.ComponentHolder2
import app.di2.DaggerAppComponent
import app.profile.UserProfileRepository
import utils.TextInputUtils

class RegistrationFragment2 : DialogFragment() {

    var userInfoView: RequestUserInfoView? = null

    lateinit var userProfileRepository: UserProfileRepository

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that arrive while no view exists are dropped by the safe call.
        this.userInfoView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the held component to be AppComponentImpl; otherwise attaching throws.
        userProfileRepository = (ComponentHolder2.Holder.instance as DaggerAppComponent.AppComponentImpl).userProfileRepositoryProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RequestUserInfoView(requireActivity(), null).apply {
            id = R.id.root_view
            setListener(object : BaseUserInfoView.UserInfoListener {
                override fun onSaved() {
                    TextInputUtils.hideKeyboard(requireView())
                    dismiss()
                }

                // The promo section opened or closed; the dialog keeps its size.
                override fun onRetry() {}

                override fun close() {
                    TextInputUtils.hideKeyboard(requireView())
                    dismiss()
                }
            })
            bind(userProfileRepository)
            this@RegistrationFragment2.userInfoView = this
        }
    }

    override fun onDestroyView() {
        // Clearing the reference stops the fragment from holding a destroyed view.
        this.userInfoView = null
        super.onDestroyView()
    }

}
