package app.rx

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.DisposableHelper
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.atomic.AtomicReference

/**
 * Observes a Single whose value type the chain does not name (a request mapped by a
 * MappingFunction): the value goes to [onSuccess], a failure to [onError]. Disposing it cancels
 * the request.
 */
class ConsumerObserver(
    private val onSuccess: Consumer<*>,
    private val onError: Consumer<in Throwable>
) : AtomicReference<Disposable>(), SingleObserver<Any?>, Disposable {

    override fun onSubscribe(d: Disposable) {
        DisposableHelper.setOnce(this, d)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(value: Any) {
        lazySet(DisposableHelper.DISPOSED)
        try {
            (onSuccess as Consumer<Any?>).accept(value)
        } catch (e: Throwable) {
            RxJavaPlugins.onError(e)
        }
    }

    override fun onError(e: Throwable) {
        lazySet(DisposableHelper.DISPOSED)
        try {
            onError.accept(e)
        } catch (inner: Throwable) {
            RxJavaPlugins.onError(inner)
        }
    }

    override fun dispose() {
        DisposableHelper.dispose(this)
    }

    override fun isDisposed(): Boolean = get() === DisposableHelper.DISPOSED
}
