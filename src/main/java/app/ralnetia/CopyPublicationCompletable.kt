/*
 * Copies one publication id by running NewspaperLoader lazily on subscription. On the computation
 * scheduler, CidSwitchConsumer then handles the result for the target service. The success value
 * is discarded, so the returned Observable emits no items and only completes or errors.
 */
package app.ralnetia

import com.evsanor.pressreader.android.core.Service
import mynewspapers.CidSwitchConsumer
import app.api.NewspaperLoader
import app.api.ResultChain

class CopyPublicationCompletable(val service: Service) : (String) -> io.reactivex.Observable<Any> {
    override fun invoke(it: String): io.reactivex.Observable<Any> {
        val resultChain = ResultChain()
        // The loader and the consumer receive the same ResultChain instance.
        val single: io.reactivex.Single<*> = io.reactivex.internal.operators.single.SingleFromCallable(NewspaperLoader(resultChain, it))
        val subscribed = single.observeOn(io.reactivex.schedulers.Schedulers.computation())
        val mapped = io.reactivex.internal.operators.single.SingleDoOnSuccess(subscribed, CidSwitchConsumer(resultChain, service))
        val completable: io.reactivex.Completable = io.reactivex.internal.operators.completable.CompletableFromSingle(mapped)
        // Converts the completable into an observable
        return if (completable is io.reactivex.internal.fuseable.FuseToObservable<*>) completable.fuseToObservable() as io.reactivex.Observable<Any> else io.reactivex.internal.operators.completable.CompletableToObservable<Any>(completable)
    }

}
