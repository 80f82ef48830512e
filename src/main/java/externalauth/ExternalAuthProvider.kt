package externalauth

import android.app.Activity
import com.evsanor.pressreader.android.core.Service
import io.reactivex.disposables.Disposable

/**
 * A sign-in provider as the web pages see it (the text view page's external sign-up and sign-in
 * buttons, by the provider's id). Disposing the returned handle abandons the flow; null means
 * nothing was started.
 */
interface ExternalAuthProvider {
    val id: String

    fun signUp(
        activity: Activity,
        service: Service,
        needRefreshToken: Boolean,
        referrerUrl: String?,
        callback: Callback
    ): Disposable?

    fun signIn(activity: Activity, service: Service, callback: Callback): Disposable?

    /** The provider's answer: the key the page registers with, or the error to show. */
    interface Callback {
        fun onError(error: String)

        fun onSuccess(result: String, subscribe: Boolean)
    }
}
