package app.api

/**
 * Picks the thumbnail server to use from the list the service sent: the first one.
 */
class DownloadRequest private constructor() : (List<String>) -> String {
    override fun invoke(urls: List<String>): String = urls.first()

    companion object {
        @JvmField
        val instance = DownloadRequest()
    }
}
