package video

import android.net.Uri
import com.google.android.gms.internal.ads.VideoLink

/**
 * Reads a video page link a reader pastes into a comment: YouTube (watch, short, embed and
 * youtu.be forms) and Vimeo. Other links keep no type, id or preview.
 */
object VideoLinks {

    private val youtubeHosts = setOf("youtube.com", "www.youtube.com", "m.youtube.com", "youtu.be")
    private val vimeoHosts = setOf("vimeo.com", "www.vimeo.com", "player.vimeo.com")

    fun parse(url: String): VideoLink {
        val uri = Uri.parse(url.trim())
        val host = uri.host?.lowercase()
        val segments = uri.pathSegments ?: emptyList()
        if (host in youtubeHosts) {
            val id = when {
                host == "youtu.be" -> segments.firstOrNull()
                segments.firstOrNull() == "embed" || segments.firstOrNull() == "shorts" -> segments.getOrNull(1)
                else -> uri.getQueryParameter("v")
            }
            // YouTube serves a still of every video at a fixed address.
            val preview = id?.let { "https://img.youtube.com/vi/$it/hqdefault.jpg" }
            return VideoLink("youtube", id, preview)
        }
        if (host in vimeoHosts) {
            // The id is the last numeric segment (vimeo.com/123, player.vimeo.com/video/123).
            val id = segments.lastOrNull { s -> s.isNotEmpty() && s.all { it.isDigit() } }
            return VideoLink("vimeo", id, null)
        }
        return VideoLink(null, null, null)
    }
}
