/*
 * Builds cache keys from URIs, so that a light and a dark variant of the same android.resource URI
 * get different keys.
 */
package app.cache.key

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import app.request.RequestContext

class UriKeyer : CacheKeyer<Uri> {

    override fun key(data: Uri, request: RequestContext): String {
        // UI_MODE_NIGHT_MASK keeps only the night bits, so the key ends in -32 in night mode, -16
        // in day mode and -0 when the mode is undefined.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Include the night mode bit for android.resources.
            data.toString() + '-' + (request.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            // Other schemes use the URI text alone, so the key does not change with the theme.
            data.toString()
        }
    }
}
