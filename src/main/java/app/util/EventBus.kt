package app.util

import io.reactivex.rxjava3.core.Observable

/**
 * The app's one event bus (events.EventBus) seen as RxJava 3 streams, for the code written against
 * RxJava 3. Disposing the stream drops its subscription to the bus.
 */
object EventBus {
    @JvmStatic
    fun <T : Any> of(eventClass: Class<T>): Observable<T> = Observable.create { emitter ->
        val subscription = events.EventBus.listen(eventClass)
            .subscribe({ emitter.onNext(it) }, { emitter.tryOnError(it) }, { emitter.onComplete() })
        emitter.setCancellable { subscription.dispose() }
    }
}
