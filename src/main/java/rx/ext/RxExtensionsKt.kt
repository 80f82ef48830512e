/*
 * RxJava helpers. addTo adds a disposable to a composite. The two subscribe helpers attach an
 * observer whose error callback logs through ThrowableLogConsumer and then return that observer so
 * the caller can dispose it.
 */
package rx.ext

import adapters.ActionAdapter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.issues.ThrowableLogConsumer
import io.reactivex.internal.observers.CallbackCompletableObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.CompletableSource
import io.reactivex.Single
import results.ResultConsumer

fun CompositeDisposable.addTo(
    disposable: Disposable
) {
    add(disposable)
}

fun CompletableSource.subscribeSafely(): CallbackCompletableObserver {
    // Completion runs an ActionAdapter holding an empty block, so only errors have an effect.
    val observer = CallbackCompletableObserver(ThrowableLogConsumer(), ActionAdapter(1, { }))
    subscribe(observer)
    return observer
}

fun Single<*>.subscribeSafelySingle(): ConsumerSingleObserver<Any?> {
    // The error callback given here logs the throwable.
    val observer = ConsumerSingleObserver<Any?>(ResultConsumer(1), ThrowableLogConsumer())
    subscribe(observer)
    return observer
}
