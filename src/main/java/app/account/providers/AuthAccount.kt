package app.account.providers

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.common.TaskExecutor.CancellableTask
import com.evsanor.pressreader.android.core.Service

/**
 * A sign-in provider the authorization and account screens offer (email, a social network, a
 * publisher's own system), keyed by id. Its resources draw the provider's button; the active ones
 * are used while it is selected. signIn runs the provider's own flow and hands the key it yields
 * to the callback; a null task means nothing was started.
 */
interface AuthAccount {
    val id: String
    val title: String
    val subtitle: String
    val iconRes: Int
    val tintRes: Int
    val activeIconRes: Int
    val activeTintRes: Int
    val labelColorRes: Int
    val backgroundRes: Int
    var isSelected: Boolean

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

    fun signOut()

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
