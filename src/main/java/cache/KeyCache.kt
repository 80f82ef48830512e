package cache

import java.util.concurrent.ConcurrentHashMap

/**
 * Decryption keys of protected library items held in memory, by the item's cache key.
 */
object KeyCache {
    private val keys = ConcurrentHashMap<String, ByteArray>()

    /** Forgets the key of a deleted item. */
    @JvmStatic
    fun remove(cacheKey: String) {
        keys.remove(cacheKey)
    }
}
