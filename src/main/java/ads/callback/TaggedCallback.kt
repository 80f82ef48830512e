/*
 * Acts as several callback types at once, choosing behaviour by the integer kind. In a_7, kind 1
 * releases a held engine reference and any other kind passes obj to the client argument. The
 * timing methods ignore kind and cast obj to an AdRequestTracker to record elapsed time. Kind 3
 * holds a name that toString returns.
 */
package ads.callback

import com.google.android.gms.internal.ads.d90
import com.google.android.gms.internal.ads.i42
import com.google.android.gms.internal.ads.ib0
import com.google.android.gms.internal.ads.if2
import com.google.android.gms.internal.ads.ll0
import com.google.android.gms.internal.ads.v00_2

import logging.AdLogger

class TaggedCallback(@JvmField val kind: Int, @JvmField val obj: Any?) : if2, ib0, i42 {

    /**
     * A name-only instance gets kind 3, so toString returns that name.
     */
    constructor(name: String) : this(3, name)

    override fun a_7(o: Any?) {
        when (kind) {
            1 -> {
                AdLogger.debug("Releasing engine reference.")
                (obj as v00_2).d.f()
            }
            else -> {
                val client = o as ll0
                client.p(obj as d90)
            }
        }
    }

    /**
     * Elapsed time is now minus startMillis: a start of 1000 read at 1250 records 250.
     */
    override fun b(status: Int, startMillis: Long) {
        (obj as AdRequestTracker).latencyRecorder.recordLatency(status, System.currentTimeMillis() - startMillis)
    }

    override fun c(label: String?, status: Int, startMillis: Long) {
        (obj as AdRequestTracker).latencyRecorder.recordEvent(status, System.currentTimeMillis() - startMillis, null, null, label)
    }

    override fun toString(): String {
        return when (kind) {
            3 -> obj as String
            else -> super.toString()
        }
    }
}
