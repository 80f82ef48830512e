package ping

import galrerel.ping.PingClient
import app.memory.PingMemory
import app.model.PingRecord
import app.session.AbstractSessionManager
import app.storage.Storage as Storage2

/**
 * Adds nothing to AbstractSessionManager; it fixes the input type to Any and the ping type to
 * PingRecord.
 */
class StoragePingTask(
    memory: PingMemory,
    api: PingClient,
    storage: Storage2,
) : AbstractSessionManager<Any, PingRecord>(memory, api, storage)
