package app.model

import app.settings.Mode2
import java.util.Locale

/**
 * One snapshot of the reader, the session and the page, as AbstractSessionManager.buildSnapshot
 * reads them from memory and storage. The short names are the field names the ping carries.
 * Times are whole seconds since the epoch.
 */
data class PingRecord(
    val ms: String,
    val st: Long,
    val ss: String,
    val cu: String,
    val rf: String,
    val dt: String,
    val ouid: String,
    val sid: String,
    val mode: Mode2,
    val rmu: String,
    val mfrm: Long,
    val lp: Long?,
    val v: String,
    val ts: Long,
    val sp: Int,
    val uv: Map<String, String>,
    val utm: Map<String, String>,
    val cv: Map<String, String>,
    val seg: List<String>,
    val spp: Int,
    val uCo: Boolean?
) {
    // The names the ingest ping is built from (PingTask reads them inside run). Getters only, so
    // Gson does not serialize them twice.
    val id: String get() = ouid
    val timestamp: Long get() = ts
    val sessionId: String get() = sid
    val pageId: String get() = ss
    val page: String get() = dt
    val referral: String get() = rf
    val sequence: Int get() = sp

    /** Seconds from the session start to this snapshot. */
    val duration: Long get() = ts - st

    /** The device's own agent string; the HTTP User-Agent header names the SDK instead. */
    val userAgent: String get() = System.getProperty("http.agent") ?: ""

    val language: String get() = Locale.getDefault().language
}
