package app.account.providers

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.common.TaskExecutor.CancellableTask
import com.evsanor.pressreader.android.core.Service
import externalauth.ExternalAuthProvider
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * A sign-in provider the authorization and account screens offer (email, a social network, a
 * publisher's own system), keyed by id. Its resources draw the provider's button; the active ones
 * are used while it is selected. signIn runs the provider's own flow and hands the key it yields
 * to the callback; a null task means nothing was started.
 */
interface AuthAccount : ExternalAuthProvider {
    override val id: String
    val title: String
    val subtitle: String
    val iconRes: Int
    val tintRes: Int
    val activeIconRes: Int
    val activeTintRes: Int
    val labelColorRes: Int
    val backgroundRes: Int
    var isSelected: Boolean

    /** Whether the server's profile marks this provider as the primary way to sign in. */
    fun isPrimary(): Boolean
    fun setPrimary(primary: Boolean)

    fun getContentDescription(context: Context): String?

    /** Signs in without showing anything, from what the provider remembers. */
    fun signInSilently(activity: Activity, service: Service, callback: AuthKeyCallback): CancellableTask?

    fun signIn(
        activity: Activity,
        service: Service,
        needRefreshToken: Boolean,
        referrerUrl: String?,
        callback: AuthKeyCallback
    ): CancellableTask?

    // The web pages' sign-up and sign-in buttons run the provider's own flow.
    override fun signUp(
        activity: Activity,
        service: Service,
        needRefreshToken: Boolean,
        referrerUrl: String?,
        callback: ExternalAuthProvider.Callback
    ): Disposable? =
        signIn(activity, service, needRefreshToken, referrerUrl, object : AuthKeyCallback {
            override fun showError(message: String) = callback.onError(message)

            override fun onAuthKeyReceived(authKey: String, subscribe: Boolean) = callback.onSuccess(authKey, subscribe)
        })?.let { task -> Disposables.fromAction { task.cancel() } }

    override fun signIn(activity: Activity, service: Service, callback: ExternalAuthProvider.Callback): Disposable? =
        signUp(activity, service, false, null, callback)

    fun signOut()

    /** Stops a sign-in flow the provider has running; one with nothing running has nothing to stop. */
    fun cancel() {}

    /** The provider's flow may run in another activity and come back here. */
    fun onActivityResult(requestCode: Int, resultCode: Int, execData: Intent?)

    /** Told the outcome of signIn: the key to register with, or a message to show. */
    interface AuthKeyCallback {
        fun showError(message: String)

        fun onAuthKeyReceived(authKey: String, subscribe: Boolean)
    }

    /** Told the outcome of an external account flow as a whole. */
    interface AuthListener {
        fun onError(message: String?)

        fun onSuccess(authKey: String?, subscribe: Boolean)

        fun onCancel()
    }
}
