package content

/** One step of a list load: still loading, the loaded items, or a failure with what was loaded before. */
sealed class LoadResult(val data: Any?) {
    object Loading : LoadResult(null)

    class Success(data: Any?) : LoadResult(data)

    class Error(data: Any?) : LoadResult(data)
}
