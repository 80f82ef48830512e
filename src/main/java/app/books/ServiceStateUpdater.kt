/*
 * Handles a successful fetch for one service. It publishes the SubscriptionState on that service's
 * subject as a ResourceSuccess and posts SubscriptionUpdatedEvent.
 */
package app.books

import app.common.Resource
import app.common.SubscriptionState
import events.EventBus
import app.session3.SubscriptionUpdatedEvent
import com.evsanor.pressreader.android.core.Service
import kotlin.Function1
import kotlin.jvm.internal.Lambda
import io.reactivex.subjects.BehaviorSubject

class ServiceStateUpdater(val manager: ServiceStatusManager,
                          val service: Service,
                          val subject: BehaviorSubject<Resource<SubscriptionState>>) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(serviceInfo: Any?): Any? {
        // If the service was pruned from the manager's map while the fetch ran, the result is
        // dropped and no event is posted.
        if (manager.subjects.containsKey(service)) {
            subject.onNext(Resource.ResourceSuccess(serviceInfo as SubscriptionState, false))
            EventBus.instance.post(SubscriptionUpdatedEvent())
        }
        return Unit
    }
}
