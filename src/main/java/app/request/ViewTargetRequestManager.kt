package app.request

import kotlinx.coroutines.Job
import kotlinx.coroutines.Deferred
import android.os.Looper
import android.view.View

/** Manages the lifecycle of requests associated with a [ViewTarget]. */
class ViewTargetRequestManager(val view: View) : View.OnAttachStateChangeListener {

    var currentRequest: ViewTargetRequest? = null
    var currentJob: Job? = null
    var attachListener: Layout2? = null
    var isAttached = false

    @Synchronized
    fun updateRequest(job: Deferred<*>): ViewTargetRequest {
        // Reuse the current request if possible.
        val current = currentRequest
        // The current request is reused only on the main thread right after a reattach; clearing
        // the flag limits that to one reuse per attach.
        if (current != null && Looper.myLooper() == Looper.getMainLooper() && isAttached) {
            isAttached = false
            return current
        }

        // Create a new request.
        currentJob?.cancel(null)
        currentJob = null
        // The new request replaces the current one, so later calls reuse or replace it.
        return ViewTargetRequest(view, job).also { currentRequest = it }
    }

    /** Dispose the current request associated with [view]. */
    override fun onViewDetachedFromWindow(view: View) {
        // Does nothing when no listener has been set.
        attachListener?.apply {
            job.cancel(null)

            val target = this.target
            if (target is androidx.lifecycle.LifecycleObserver) lifecycle.removeObserver(target)

            lifecycle.removeObserver(this)
        }
    }

    /** Restart the current request associated with [view]. */
    override fun onViewAttachedToWindow(view: View) {
        val listener = attachListener ?: return
        // Set before enqueueing so the next main-thread updateRequest returns the existing
        // request.
        isAttached = true
        listener.loader.enqueue(listener.request)
    }
}
