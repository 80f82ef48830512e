/*
 * Presents email as one of the onboarding sign-in choices. Its label, accessibility text, icon and
 * colors come from resources, and it keeps a selected flag and a primary flag. Every sign-in call
 * does nothing. Each silent or interactive sign-in returns null without starting a task, and
 * sign-out and activity results are ignored.
 */
package onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.account.providers.AuthAccount
import app.common.TaskExecutor.CancellableTask
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service

class EmailAuthorization(context: Context) : AuthAccount {
    /**
     * This fixed value is what isSupported compares other providers against, so changing it
     * changes which account the check excludes.
     */
    override val id: String
        get() = "email"
    override val title: String = context.getString(R.string.onboarding_authorization_email)
    override fun getContentDescription(context: Context): String? =
        context.getString(R.string.onboarding_authorization_email_content_description)

    /**
     * The subtitle uses the same string resource as the title.
     */
    override val subtitle: String = context.getString(R.string.onboarding_authorization_email)
    override val iconRes: Int = R.drawable.ic_mail_icon
    override val tintRes: Int = R.color.email_color
    override val activeIconRes: Int = R.drawable.ic_mail_icon
    override val activeTintRes: Int = R.color.email_color
    override val labelColorRes: Int = R.color.email_color
    override val backgroundRes: Int = R.color.colorOnPrimary
    override var isSelected: Boolean = false

    // Set from the server's profile by AccountProviders.
    private var primary: Boolean = false

    override fun isPrimary(): Boolean = primary

    override fun setPrimary(primary: Boolean) {
        this.primary = primary
    }

    /** The email form has its own place on the sign-in screen, so only the other providers get buttons. */
    fun isSupported(account: AuthAccount): Boolean = account.id != id

    /**
     * No task is created and the callback is never called, so callers must handle a null result.
     */
    override fun signInSilently(
        activity: Activity,
        service: Service,
        callback: AuthAccount.AuthKeyCallback
    ): CancellableTask? = null

    override fun signIn(
        activity: Activity,
        service: Service,
        needRefreshToken: Boolean,
        referrerUrl: String?,
        callback: AuthAccount.AuthKeyCallback
    ): CancellableTask? = null

    /**
     * There is no session to clear, so sign-out is empty.
     */
    override fun signOut() { }

    override fun onActivityResult(requestCode: Int, resultCode: Int, execData: Intent?) { }
}
