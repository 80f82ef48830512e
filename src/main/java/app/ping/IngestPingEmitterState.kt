/*
 * activeTime is fixed at construction, e.g. now 100, page start 40, background 10 gives 50.
 */
package app.ping

import app.settings.Clock

data class IngestPingEmitterState(
    val url: String,
    val pingCounter: Int,
    val scrollPercent: Int?,
    val pageStartTimeStamp: Long,
    val timeOnBackground: Long
){
    val activeTime = Clock.currentSeconds() - pageStartTimeStamp - timeOnBackground
}
