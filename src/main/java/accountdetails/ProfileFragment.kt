package accountdetails

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import navigation.ActivityHelper
import reader.BaseFragment
import session.CurrentSession

/**
 * The account details of the current service: who is signed in, and the ways to change the
 * profile, the password and the subscription. Its controls send [ProfileEvent]s through dispatch
 * (now) or postEvent (after the current click has been handled).
 */
class ProfileFragment : BaseFragment() {

    val pageController: ActivityHelper
        get() = AppContainer.getInstance().pageController

    private val disposables = CompositeDisposable()
    private var nameView: TextView? = null
    private var emailView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                setText(R.string.my_account)
                textSize = 20f
            })
            nameView = TextView(context).also { addView(it) }
            emailView = TextView(context).also { addView(it) }
            addView(button(R.string.profile, ActionClickListener(0, this@ProfileFragment)))
            addView(button(R.string.password_recovery, ViewActionListener(0, this@ProfileFragment)))
            addView(button(R.string.subscription_plans, DialogActionListener(0, this@ProfileFragment)))
        }
    }

    private fun button(text: Int, listener: View.OnClickListener) = Button(requireContext()).apply {
        setText(text)
        gravity = Gravity.CENTER
        setOnClickListener(listener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindAccount()
    }

    override fun onDestroyView() {
        disposables.clear()
        nameView = null
        emailView = null
        super.onDestroyView()
    }

    private fun bindAccount() {
        val service = CurrentSession.current()
        nameView?.text = service?.getDisplayName()
        emailView?.text = service?.userInfo?.email ?: service?.userName
    }

    fun dispatch(event: ProfileEvent) {
        handleEvent(event)
    }

    fun postEvent(event: ProfileEvent) {
        view?.post { handleEvent(event) }
    }

    fun handleEvent(event: ProfileEvent) {
        when (event) {
            // The personal-info form, over the screen.
            ProfileEvent.EditProfile -> dialogRouter?.addFragment(pageController.fragmentFactory.getPreferences())
            ProfileEvent.ChangePassword -> sendPasswordReset()
            // The account's subscriptions on the current service, each of which can be cancelled.
            ProfileEvent.ManageSubscription -> dialogRouter?.addFragment(ixnotor.IxnoTorFragment().apply {
                arguments = Bundle().apply { putLong("service_id", CurrentSession.current()?.id ?: 0L) }
            })
            ProfileEvent.Close -> finishWithTargetController(0)
            ProfileEvent.Completed -> bindAccount()
            is ProfileEvent.SignOut -> {
                AppContainer.getInstance().getSessionProvider().getManageAccountProviders()[event.providerId]?.signOut()
                bindAccount()
            }
        }
    }

    /** A password is changed through the reset mail the server sends to the account's login. */
    private fun sendPasswordReset() {
        val service = CurrentSession.current() ?: return
        val userName = service.userName ?: return
        val parameters = JsonObject()
        parameters.addProperty("logonName", userName)
        val request = ApiRequest(service, "auth/RecoverPassword")
        request.body = parameters.toString()
        disposables.add(
            request.build()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val message = HtmlCompat.fromHtml(getString(R.string.password_recovery_success, userName), HtmlCompat.FROM_HTML_MODE_LEGACY)
                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                }, { error ->
                    Toast.makeText(requireContext(), error.message ?: getString(R.string.password_recovery), Toast.LENGTH_LONG).show()
                })
        )
    }
}
