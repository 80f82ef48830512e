/*
 * Subclasses share the memory, client and storage passed in; buildSnapshot merges page and
 * referrer data from memory with user-level data from storage into one PingRecord stamped with the
 * current second.
 */
package app.session

import galrerel.ping.PingClient
import app.api.DeliveryType
import app.memory.PingMemory
import app.model.PingRecord
import app.settings.Clock
import session.SessionInfo
import app.storage.Storage
import java.util.UUID

/**
 * Builds pings of type P from inputs of type I out of the ping memory and storage, and sends them
 * through the ping client. By default the ping is the snapshot itself, sent to the ingest path.
 */
abstract class AbstractSessionManager<I, P>
{
    @JvmField
    val api: PingClient

    val memory: PingMemory
    val storage: Storage

    constructor(memory: PingMemory,
                api: PingClient,
                storage: Storage
    ) {
        this.api = api
        this.memory = memory
        this.storage = storage
    }

    /**
     * Unchecked cast: a P other than PingRecord fails only where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    open fun buildPing(input: I): P? = buildSnapshot() as P?

    open fun submitPing(input: P) {
        api.sendPing(DeliveryType.INGEST, input as Any)
    }

    fun buildSnapshot(): PingRecord? {
        val now = Clock.currentSeconds()
        val m = memory
        // A missing session is created and stored in memory before the page check, so it persists
        // even when null is returned.
        val session = m.session ?: SessionInfo(
            UUID.randomUUID().toString(),
            Clock.currentSeconds()
        ).also { m.session = it }

        val p = memory.page ?: return null
        // Absent strings become empty; scrollPercent must be set or the !! throws, and ss and cu
        // both take the page URL.
        return PingRecord(
            ms = memory.userId ?: "",
            st = session.startedAt,
            ss = p.url,
            cu = p.url,
            rf = memory.referrer ?: "",
            dt = memory.page?.title ?: "",
            ouid = storage.originalUserId(),
            sid = session.id,
            mode = storage.userType(),
            rmu = storage.registeredUserId() ?: "",
            mfrm = storage.firstSessionTimeStamp(),
            lp = storage.previousSessionPingTimeStamp(),
            v = "0.1",
            ts = now,
            sp = 0,
            uv = storage.userVars(),
            utm = memory.utmParams.toMap(),
            cv = memory.customVars.toMap(),
            seg = storage.userSegments(),
            spp = memory.scrollPercent!!,
            uCo = storage.userConsent()
        )
    }
}
