package listeners

import android.sax.EndTextElementListener
import api.DeliveryQueue

/**
 * Reads a host name from an XML answer. Kind 1 hands it to the delivery queue; blank text leaves
 * the queue's host as it was.
 */
class HostListener(private val kind: Int, private val target: Any) : EndTextElementListener {
    override fun end(body: String?) {
        if (body.isNullOrBlank()) return
        when (kind) {
            1 -> (target as DeliveryQueue).host = body.trim()
        }
    }
}
