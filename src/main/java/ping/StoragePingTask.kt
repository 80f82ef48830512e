/*
 * A session manager for PingRecord values that takes input of any type and adds nothing to the
 * base class.
 */
package ping

import galrerel.ping.PingClient
import app.memory.PingMemory
import app.model.PingRecord
import app.session.AbstractSessionManager
import app.storage.Storage

class StoragePingTask(
    memory: PingMemory,
    api: PingClient,
    storage: Storage,
) : AbstractSessionManager<Any, PingRecord>(memory, api, storage)
