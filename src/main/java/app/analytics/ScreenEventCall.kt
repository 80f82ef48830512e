package app.analytics

import keen.KeenHolder
import timber.log.Timber
import java.util.concurrent.Callable

/**
 * One screen event of the event-tracking client, stamped with the installation and account ids
 * the client holds. The event service itself is outside this program, so the event goes to the
 * log under the "Keen" tag.
 */
class ScreenEventCall(private val screen: String, private val contentId: String?) : Callable<Unit> {
    override fun call() {
        val client = KeenHolder.instance
        Timber.tag("Keen").i("screen=%s content=%s spoorId=%s orgId=%s", screen, contentId, client?.spoorId, client?.orgId)
    }
}
