package app.api

import app.common.NullableHolder
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

/**
 * The sign-up answer as a completion: server errors were already thrown by the request, so an
 * answer completes, and only a reply without a body fails (nothing says the account was made).
 */
class ErrorMapper : Function<Any, CompletableSource> {
    override fun apply(response: Any): CompletableSource =
        if (response is NullableHolder<*> && response.value == null) {
            Completable.error(IllegalStateException("sign-up returned no response"))
        } else {
            Completable.complete()
        }
}
