package app.session

import galrerel.ping.PingClient
import app.memory.PingMemory
import app.model.PingRecord
import app.settings.Clock
import session.SessionInfo
import app.storage.Storage2
import com.google.android.material.progressindicator.BaseProgressIndicator
import java.util.UUID

abstract class AbstractSessionManager
{
    @JvmField
    var api: Any? = null
    abstract fun start()
    abstract fun stop()
    abstract fun refresh()
    abstract fun clear()
    abstract fun getMemory() : PingMemory
    abstract fun addListener(listener: BaseProgressIndicator.c)
    abstract fun onError()
    abstract fun getStorage() : Storage2

    @JvmField
    val memory: Any
    @JvmField
    val storage: Any

    // Keeps the ping client together with the memory and storage it works on.
    constructor(memory: PingMemory,
                api: PingClient,
                storage: Storage2
    ) {
        this.api = api
        this.memory = memory
        this.storage = storage
    }

    // Alternate layout: the shared fields hold float and int buffers sized from count.
    constructor(count: Int) {
        memory = FloatArray(count * 2)
        storage = IntArray(count)
    }

    // Returns null when memory has no page. A missing session is created and stored first, so
    // later snapshots reuse its id and start time, and a null return still leaves a session
    // behind.
    fun buildSnapshot(): PingRecord? {
        val now = Clock.currentSeconds()
        val m = getMemory()
        val session = m.session ?: SessionInfo(
            UUID.randomUUID().toString(),
            Clock.currentSeconds()
        ).also { m.session = it }

        val p = getMemory().page ?: return null
        return PingRecord(
            ms = getMemory().userId ?: "",
            st = session.startedAt,
            ss = p.url,
            cu = p.url,
            rf = getMemory().referrer ?: "",
            dt = getMemory().page?.title ?: "",
            ouid = getStorage().originalUserId(),
            sid = session.id,
            mode = getStorage().userType(),
            rmu = getStorage().registeredUserId() ?: "",
            mfrm = getStorage().firstSessionTimeStamp(),
            lp = getStorage().previousSessionPingTimeStamp(),
            v = "0.1",
            ts = now,
            sp = 0,
            uv = getStorage().userVars(),
            utm = getMemory().utmParams.toMap(),
            cv = getMemory().customVars.toMap(),
            seg = getStorage().userSegments(),
            spp = getMemory().scrollPercent!!,
            uCo = getStorage().userConsent()
        )
    }
}
