package rx.ext

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** `subscriptions += disposable`: the subscription is kept until the composite is cleared. */
operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
