package rx.ext

import adapters.ActionAdapter
import disposables.CompositeDisposable
import disposables.Disposable
import errors.ErrorConsumer
import observers.CompositeObserver
import observers.ConsumerObserver
import reactive.CompletableSource
import reactive.Single
import results.ResultConsumer
import wrappers.ConsumerAdapter

fun CompositeDisposable.addTo(
    disposable: Disposable
) {
    add(disposable)
}

/**
 * The completion action does nothing. The observer is returned so the caller can dispose it.
 */
fun CompletableSource.subscribeSafely(): CompositeObserver {
    val observer = CompositeObserver(ErrorConsumer(), ActionAdapter(1, { }))
    subscribe(observer)
    return observer
}

fun Single<*>.subscribeSafelySingle(): ConsumerObserver<Any?> {
    // The error callback given here ignores the throwable.
    val observer = ConsumerObserver<Any?>(ResultConsumer(1), ConsumerAdapter(2, { _: Throwable -> }))
    subscribe(observer)
    return observer
}
