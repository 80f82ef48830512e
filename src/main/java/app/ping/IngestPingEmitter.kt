package app.ping

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.settings.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import ping.PingTask

class IngestPingEmitter(doPing: PingTask) : DefaultLifecycleObserver {
    var state: IngestPingEmitterState? = null
    var inForeground: Boolean = false
    var backgroundedAt: Long? = null
    val pingAction: PingTask = doPing
    val intervalMillis = 10_000L
    val job = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.Default + job)

    /**
     * Stamps the current second so the matching onStart call can measure the gap.
     */
    override fun onStop(owner: LifecycleOwner) {
        inForeground = true
        backgroundedAt = Clock.currentSeconds()
    }

    /**
     * Adds the seconds since onStop to timeOnBackground: onStop at 100 and onStart at 130 adds 30.
     * Nothing is added without a stamp or a state, and clearing the stamp means a repeated onStart
     * adds nothing.
     */
    override fun onStart(owner: LifecycleOwner) {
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
