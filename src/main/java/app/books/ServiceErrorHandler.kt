/*
 * Turns a failure into an error resource through ResourceErrors and emits it, but only while the
 * manager still has a subject for this service. Otherwise the error is dropped.
 */
package app.books

import app.common.Resource
import app.common.SubscriptionState
import com.evsanor.pressreader.android.core.Service
import errors.ResourceErrors
import io.reactivex.subjects.BehaviorSubject

class ServiceErrorHandler(
    private val manager: ServiceStatusManager,
    private val service: Service,
    private val subject: BehaviorSubject<Resource<SubscriptionState>>
) : Function1<Throwable?, Unit> {
    override fun invoke(t: Throwable?) {
        if (manager.subjects.containsKey(service)) {
            // With the service registered, a null throwable throws at the !!.
            val result = ResourceErrors.from<SubscriptionState>(manager.context, t!!)
            subject.onNext(result)
        }
    }
}
