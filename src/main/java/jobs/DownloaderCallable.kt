package jobs

import app.issue.parse.MyLibraryItemDownloader
import java.util.concurrent.Callable

/**
 * The downloader's background steps, chosen by kind. Kind 1 activates the item (off the main
 * thread: it reads the activation response from the network) and answers whether it may download.
 */
class DownloaderCallable(private val kind: Int, private val downloader: MyLibraryItemDownloader) : Callable<Boolean> {
    override fun call(): Boolean = when (kind) {
        1 -> downloader.requestActivation()
        else -> false
    }
}
