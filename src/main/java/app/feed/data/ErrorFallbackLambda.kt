package app.feed.data

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import timber.log.Timber

/** Offline or without a service, the feed still shows what the library holds. */
object ErrorFallbackLambda : Function<Throwable, SingleSource<Unit>> {
    override fun apply(error: Throwable): SingleSource<Unit> {
        Timber.w(error, "Feed refresh failed; showing the stored items")
        return Single.just(Unit)
    }
}
