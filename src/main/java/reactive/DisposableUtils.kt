package reactive

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

object DisposableUtils {
    /** Ties [disposable] to [composite], so it ends when the composite is cleared or disposed. */
    @JvmStatic
    fun addTo(composite: CompositeDisposable, disposable: Disposable) {
        composite.add(disposable)
    }
}
