/*
 * Runs until its scope is cancelled, which the delay call observes; each tick launches an IO job
 * without waiting for it.
 */
package app.ping

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Advances the ping counter and sends a ping once per interval while the flag is unset.
suspend fun CoroutineScope.startLoop(emitter: IngestPingEmitter) {
    while (true) {
        if (!emitter.inForeground) {
            launch(Dispatchers.IO) {
                // The counter is bumped on Main but the earlier copy is sent: counter 3 sends 3
                // and stores 4; a null state skips the tick.
                val st = withContext(Dispatchers.Main) {
                    val cur = emitter.state ?: return@withContext null
                    val ns = cur.copy(pingCounter = cur.pingCounter + 1)
                    emitter.state = ns
                    cur
                } ?: return@launch
                val record = emitter.pingAction.buildPing(st)
                if (record != null) emitter.pingAction.submitPing(record)
            }
        }
        delay(emitter.intervalMillis)
    }
}
