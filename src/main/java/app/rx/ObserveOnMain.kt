package app.rx

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Delivers every item to [consumer] on the main thread, for as long as [disposables] is not
 * cleared.
 */
fun <T : Any> Observable<T>.observeOnMain(disposables: CompositeDisposable, consumer: (T) -> Unit) {
    disposables.add(observeOn(AndroidSchedulers.mainThread()).subscribe { consumer(it) })
}
