/*
 * Keeps one shared subscription Single per service id in a thread-safe map; removeForService drops
 * the entry for the given service.
 */
package app.factory

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import io.reactivex.Single
import java.util.concurrent.ConcurrentHashMap

internal class SubscriptionCache {
    val subscriptions = ConcurrentHashMap<Long, Single<List<Subscription>>>()

    fun removeForService(service: Service) {
        subscriptions.remove(service.id)
    }
}
