package app.common

/**
 * State of a value that is loaded asynchronously: not loaded yet, idle, loading, empty, loaded or
 * failed. Every state may carry the last known data, so a screen can keep showing it while a
 * reload runs or after it fails; hasMore says whether a further page can be requested.
 */
sealed class Resource<T> {
    abstract val data: T?
    abstract val hasMore: Boolean

    open val isLoading: Boolean
        get() = false

    val isSuccess: Boolean
        get() = this is ResourceSuccess

    val isError: Boolean
        get() = this is Error

    fun data(): T? = data

    /**
     * The same state with [value] as its data; used to hand a resource on after converting what it
     * holds, e.g. a search payload to the items shown for it.
     */
    fun <R> map(value: R?): Resource<R> = when (this) {
        is NotLoaded -> NotLoaded(hasMore)
        is Idle -> Idle(hasMore)
        is Loading -> Loading(hasMore, value)
        is Empty -> Empty(hasMore)
        // A success without data would break the non-null contract of ResourceSuccess.data.
        is ResourceSuccess -> if (value != null) Success(value, hasMore) else Empty(hasMore)
        is Error -> Error(message, canRetry, value, hasMore)
    }

    fun <R> withData(value: R?): Resource<R> = map(value)

    class NotLoaded<T>(override val hasMore: Boolean = false) : Resource<T>() {
        override val data: T? get() = null
    }

    class Idle<T>(override val hasMore: Boolean = false) : Resource<T>() {
        override val data: T? get() = null
    }

    class Loading<T>(override val hasMore: Boolean = false, override val data: T? = null) : Resource<T>() {
        override val isLoading: Boolean
            get() = true
    }

    class Empty<T>(hasMore: Boolean? = false) : Resource<T>() {
        override val hasMore: Boolean = hasMore ?: false
        override val data: T? get() = null
    }

    open class ResourceSuccess<T>(override val data: T, override val hasMore: Boolean) : Resource<T>()

    /** What the copy helpers below produce; still a [ResourceSuccess] for every check. */
    class Success<T>(data: T, hasMore: Boolean) : ResourceSuccess<T>(data, hasMore)

    /** The name the books repository gives a loaded value; a [ResourceSuccess] like [Success]. */
    class Loaded<T>(data: T, hasMore: Boolean) : ResourceSuccess<T>(data, hasMore)

    class Error<T>(
        val message: String,
        val canRetry: Boolean,
        val payload: T? = null,
        override val hasMore: Boolean = false,
    ) : Resource<T>() {
        override val data: T? get() = payload
    }

    companion object {
        /**
         * Turns [resource] into Loading for a reload, keeping its data on screen when [keepData]
         * is set. Bit 2 of [mask] asks for the page flag to start over.
         */
        @JvmStatic
        @JvmOverloads
        fun <T> copyResource(resource: Resource<T>, keepData: Boolean, mask: Int = 0): Resource<T> {
            val hasMore = if (mask and 2 != 0) false else resource.hasMore
            return Loading(hasMore, if (keepData) resource.data else null)
        }

        /** Same error with a new message and payload; retry and paging flags stay. */
        @JvmStatic
        fun <T> copy(error: Error<T>, message: String, payload: T?): Error<T> =
            Error(message, error.canRetry, payload, error.hasMore)

        /** An error that keeps the data [resource] held, so it can stay on screen. */
        @JvmStatic
        fun <T> error(resource: Resource<T>?, message: String, canRetry: Boolean): Resource<T> =
            Error(message, canRetry, resource?.data, resource?.hasMore ?: false)

        @JvmStatic
        fun <T> withError(resource: Resource<T>?, message: String, canRetry: Boolean): Resource<T> =
            error(resource, message, canRetry)

        @JvmStatic
        fun <T> toError(resource: Resource<T>?, message: String, canRetry: Boolean): Resource<T> =
            error(resource, message, canRetry)

        @JvmStatic
        fun <T> copyWithError(resource: Resource<T>?, message: String, canRetry: Boolean): Resource<T> =
            error(resource, message, canRetry)

        /** A success with [data], keeping the paging flag of [resource]. */
        @JvmStatic
        fun <T> success(resource: Resource<T>?, data: T): Resource<T> =
            Success(data, resource?.hasMore ?: false)

        @JvmStatic
        fun <T> withData(resource: Resource<T>?, data: T): Resource<T> = success(resource, data)

        @JvmStatic
        fun <T> toSuccess(resource: Resource<T>?, data: T): Resource<T> = success(resource, data)
    }
}

fun Resource<*>?.isError(): Boolean = this is Resource.Error

val Resource<*>?.isSuccess: Boolean
    get() = this is Resource.ResourceSuccess

/** Nothing to show yet: not loaded, idle or loading. */
fun Resource<*>?.isPending(): Boolean =
    this == null || this is Resource.NotLoaded || this is Resource.Idle || this is Resource.Loading

fun <T> Resource<T>?.dataOrNull(): T? = this?.data
