/*
 * Holds up to ten recent profile responses, each with an expiry value, keyed by a hash of the
 * request. cacheKey joins userId, locale and filter into one string and returns its CRC32 as hex,
 * so equal requests give equal keys.
 */
package app.factory

import android.util.LruCache
import com.evsanor.pressreader.android.network.request.ProfileRequest
import com.evsanor.pressreader.android.network.request.ProfileResponse
import java.util.zip.CRC32

class ProfileCache {
    val entries = LruCache<String, CacheEntry>(10)

    data class CacheEntry(val response: ProfileResponse, val expires: Long)

    companion object {

        fun cacheKey(request: ProfileRequest): String {
            // A null filter appends the text "null", so it still yields a stable key.
            val str = request.userId.toString() +
                    request.locale +
                    request.filter?.toString()

            // The key is the hex CRC32 of the request fields
            val crc = CRC32()
            val bytes = str.toByteArray()
            crc.update(bytes, 0, bytes.size)
            return java.lang.Long.toHexString(crc.value)
        }
    }
}
