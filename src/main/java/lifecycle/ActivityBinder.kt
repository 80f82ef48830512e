package lifecycle

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Ties a request to its activity: when the activity is destroyed the request is disposed and its
 * subscriber hears nothing more, so no result reaches a screen that is gone. An activity without a
 * lifecycle leaves the request as it is. Subscribe on the main thread.
 */
class ActivityBinder<T : Any>(private val activity: Activity) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
        val owner = activity as? LifecycleOwner ?: return upstream
        return Single.create { emitter ->
            val request = upstream.subscribe({ emitter.onSuccess(it) }, { emitter.tryOnError(it) })
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) request.dispose()
            }
            owner.lifecycle.addObserver(observer)
            emitter.setCancellable {
                request.dispose()
                owner.lifecycle.removeObserver(observer)
            }
        }
    }
}
