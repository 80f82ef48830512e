package app.settings

/**
 * The ingest ping PingTask builds from a snapshot and the emitter state. PingClient posts it as
 * form fields, one per property; maps and lists go as their JSON text.
 */
data class PingData(
    val id: String,
    val timestamp: Long,
    val url: String,
    val canonicalUrl: String,
    val sessionId: String,
    val pageId: String,
    val page: String,
    val referral: String,
    val pingCounter: Int,
    val duration: Long,
    val mode: Mode2,
    val userAgent: String,
    val dimensions: Map<String, String>,
    val metrics: Map<String, Double>,
    val userVars: Map<String, String>,
    val segments: List<String>,
    val scrollPercent: Int,
    val sequence: Int,
    val precedingSessionPingTS: Long?,
    val activeTime: Int,
    val timeSpentOnPage: Long,
    val conversions: String?,
    val language: String,
    val sessionNumber: Int,
    val userConsent: Boolean?
)
