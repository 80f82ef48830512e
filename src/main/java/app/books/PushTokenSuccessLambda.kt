/*
 * For a non-null JSON element, marks sign-in as pending, emits the element on the profile subject,
 * then runs ProfileFileWriter as a callable on the IO scheduler; a null element is ignored
 * whatever the error.
 */
package app.books

import com.google.gson.JsonElement
import rx.ext.subscribeSafelySingle

class PushTokenSuccessLambda(private val state: AccountProviders) : Function2<JsonElement?, Throwable?, Unit> {
    override operator fun invoke(element: JsonElement?, error: Throwable?) {
        if (element != null) {
            state.pendingSignIn = true
            state.profileSubject.onNext(element)
            io.reactivex.internal.operators.single.SingleFromCallable(ProfileFileWriter(state, element)).subscribeOn(
                io.reactivex.schedulers.Schedulers.io()).subscribeSafelySingle()
        }
    }
}
