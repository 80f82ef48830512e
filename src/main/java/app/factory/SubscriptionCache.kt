package app.factory

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import sv.s_2
import java.util.concurrent.ConcurrentHashMap

internal class SubscriptionCache {
    val subscriptions = ConcurrentHashMap<Long, s_2<List<Subscription>>>()

    fun removeForService(service: Service) {
        subscriptions.remove(service.id)
    }
}
