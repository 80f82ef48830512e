/*
 * Builds and sends ingest pings for the session manager. buildPing combines the base class's
 * snapshot with the emitter state, in-memory dimensions, metrics and conversions, and values read
 * from storage. submitPing sends the data, then drops the conversions that were pending and
 * records the send time.
 */
package ping

import app.api.DeliveryType
import galrerel.ping.PingClient
import app.memory.PingMemory
import app.ping.IngestPingEmitterState
import app.session.AbstractSessionManager
import app.settings.Clock
import app.settings.PingData
import app.storage.Storage
import app.storage.updateLastPingTimeStamp
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.runBlocking

class PingTask(
    memory: PingMemory,
    api: PingClient,
    storage: Storage,
) : AbstractSessionManager<IngestPingEmitterState, PingData>(memory, api, storage) {

    override fun buildPing(input: IngestPingEmitterState): PingData? {

        // The conversions are copied once so the null check and the joined string below use the
        // same list.
        val consentedConversions = memory.conversions.toList()

        // Returns null when the base class produces no snapshot. Each storage read inside blocks
        // the calling thread until it finishes.
        return buildSnapshot()?.run {
            PingData(
                id, timestamp, input.url, input.url, sessionId, pageId, page,
                referral, input.pingCounter, duration, mode, userAgent,
                memory.dimensions.toMap(), memory.metrics.toMap(),
                userVars = runBlocking(EmptyCoroutineContext) { storage.userVars() },
                segments = runBlocking(EmptyCoroutineContext) { storage.userSegments() },
                scrollPercent = input.scrollPercent ?: 0,
                sequence, precedingSessionPingTS = runBlocking(
                    EmptyCoroutineContext
                ) { storage.previousSessionPingTimeStamp() },
                activeTime = input.activeTime.toInt(),
                timeSpentOnPage = memory.pageSettings?.timeOnPage ?: 0L,
                conversions = if (consentedConversions.isEmpty()) null else consentedConversions.joinToString(","),
                language = language,
                sessionNumber = memory.sessionNumber!!,
                userConsent = runBlocking(EmptyCoroutineContext) { storage.userConsent() },
            )
        }
    }

    override fun submitPing(input: PingData) {

        // This copy is taken before sending, so removeAll drops only these entries; conversions
        // added while the send runs stay for the next ping.
        val sentConversions = memory.conversions.toList()

        // The time is taken before the send, so the stored timestamp marks when sending began.
        val ts = Clock.currentSeconds()

        api.sendPing(DeliveryType.INGEST, input)
        // If sendPing throws, these two steps are skipped, so the conversions stay pending and the
        // timestamp is unchanged.
        memory.conversions.removeAll(sentConversions)
        storage.updateLastPingTimeStamp(ts)
    }
}
