package app.library

import android.app.Activity
import app.account.providers.AuthAccount
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

/**
 * The "library" account provider of the manage-account list: it links the user's library card
 * (the external account the profile names) to the service an issue is ordered through.
 */
interface LibraryAccountProvider : AuthAccount {
    /**
     * Runs the provider's flow for [externalId] on [service]; [listener] hears the outcome. The
     * returned subscription, when there is one, is disposed with the caller.
     */
    fun openAccount(
        activity: Activity,
        service: Service?,
        linkAccount: Boolean,
        externalId: String?,
        listener: AuthAccount.AuthListener
    ): Disposable?
}
