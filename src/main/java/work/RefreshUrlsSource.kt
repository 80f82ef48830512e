package work

import app.issue.parse.MyLibraryItemDownloader
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/** A task had no URLs yet: the item is activated again, which fills them. */
class RefreshUrlsSource(private val downloader: MyLibraryItemDownloader) : SingleOnSubscribe<Boolean> {
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        emitter.onSuccess(downloader.requestActivation())
    }
}
