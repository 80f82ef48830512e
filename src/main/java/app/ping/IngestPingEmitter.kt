package app.ping

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.settings.Clock
import com.google.android.gms.internal.ads.nh_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import ping.PingTask

class IngestPingEmitter(doPing: PingTask) : DefaultLifecycleObserver {
    var state: IngestPingEmitterState? = null
    var inForeground: Boolean = false
    var backgroundedAt: Long? = null
    val pingAction: PingTask = doPing
    val intervalMillis = 10_000L
    val job = nh_2.a()
    val scope = CoroutineScope(Dispatchers.b + job)

    /**
     * Stamps the current second so the matching b call can measure the gap.
     */
    override fun g(owner: LifecycleOwner) {
        inForeground = true
        backgroundedAt = Clock.currentSeconds()
    }

    /**
     * Adds the seconds since g to timeOnBackground: g at 100 and b at 130 adds 30. Nothing is
     * added without a stamp or a state, and clearing the stamp means a repeated b adds nothing.
     */
    override fun b(owner: LifecycleOwner) {
        inForeground = false
        backgroundedAt?.let { t0 ->
            state?.let { st ->
                val dt = Clock.currentSeconds() - t0
                state = st.copy(timeOnBackground = st.timeOnBackground + dt)
            }
        }
        backgroundedAt = null
    }
}
