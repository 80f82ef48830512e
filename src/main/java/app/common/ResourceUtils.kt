package app.common

/** Checks and conversions on a [Resource] that may be null, for callers that hold it nullable. */
object ResourceUtils {
    @JvmStatic
    fun isSuccess(resource: Resource<*>?): Boolean = resource is Resource.ResourceSuccess

    @JvmStatic
    fun isError(resource: Resource<*>?): Boolean = resource is Resource.Error

    @JvmStatic
    fun isLoading(resource: Resource<*>?): Boolean = resource?.isLoading == true

    @JvmStatic
    fun <T> data(resource: Resource<T>?): T? = resource?.data

    /** A value never requested, left idle, or that failed, has to be fetched (again). */
    @JvmStatic
    fun needsLoading(resource: Resource<*>?): Boolean =
        resource == null || resource is Resource.NotLoaded || resource is Resource.Idle || resource is Resource.Error

    /** Loading that keeps what [resource] held, so the old data stays visible during the fetch. */
    @JvmStatic
    fun <T> toLoading(resource: Resource<T>?): Resource<T> =
        Resource.Loading(resource?.hasMore ?: false, resource?.data)

    /** Loading from scratch: the previous data is dropped. */
    @JvmStatic
    fun <T> resetToLoading(resource: Resource<T>?): Resource<T> = Resource.Loading()
}
