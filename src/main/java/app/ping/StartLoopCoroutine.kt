package app.ping

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Advances the ping counter and sends a ping once per interval while the flag is unset.
suspend fun CoroutineScope.startLoop(emitter: IngestPingEmitter) {
    while (true) {
        if (!emitter.inForeground) {
            launch(Dispatchers.IO) {
                val st = emitter.state ?: return@launch
                val ns = st.copy(pingCounter = st.pingCounter + 1)
                emitter.state = ns
                // The ping is built from the state before the increment, so a stored counter of 3
                // becomes 4 while this ping carries 3.
                val record = emitter.pingAction.buildPing(st)
                if (record != null) emitter.pingAction.submitPing(record)
            }
        }
        // The wait runs whether or not a ping was launched; the loop only ends when the scope is
        // cancelled.
        delay(emitter.intervalMillis)
    }
}
