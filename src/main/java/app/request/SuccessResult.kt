package app.request

import android.graphics.drawable.Drawable
import coil.memory.MemoryCache
import source.DataSource

/**
 * Result of a completed request; equality is by value over every field.
 */
class SuccessResult(
    /** The success image. */
    override val drawable: Drawable,

    /** The request of this result. */
    override val request: ArticleListAdapterHost,

    /** The [DataSource] of the result. */
    val dataSource: DataSource,

    /** The [MemoryCache.Key] of the result. */
    val memoryKey: MemoryCache.Key?,

    /** The disk cache key for the result. */
    val diskKey: String?,

    /** Whether the image was sampled. */
    val isSampled: Boolean,

    /** Whether the result is cacheable. */
    val isCacheable: Boolean
) : ImageResult() {

    /**
     * Compares every field, so results differing only in cache keys or flags are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SuccessResult) return false

        if (drawable != other.drawable) return false
        if (request != other.request) return false
        if (dataSource != other.dataSource) return false
        if (memoryKey != other.memoryKey) return false
        if (diskKey != other.diskKey) return false
        if (isSampled != other.isSampled) return false
        if (isCacheable != other.isCacheable) return false

        return true
    }

    /**
     * Matches equals field for field; null keys contribute 0.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + dataSource.hashCode()
        result = 31 * result + (memoryKey?.hashCode() ?: 0)
        result = 31 * result + (diskKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isCacheable.hashCode()
        return result
    }
}
