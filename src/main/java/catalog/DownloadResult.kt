package catalog

/** How a book's download ended; the book opens either way (BookDownloadResultHandler). */
sealed class DownloadResult {
    object Success : DownloadResult()
    class Failure(val error: Throwable?) : DownloadResult()
}
