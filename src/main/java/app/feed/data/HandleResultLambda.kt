package app.feed.data

import app.issue.parse.MyLibraryItem
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * With the catalogue fresh, the library's clean-up runs (old back issues go, as the reader's
 * setting keeps them), so the list read next holds only what stays.
 */
class HandleResultLambda(private val repo: FeedRepository) : Function<Pair<Any, List<MyLibraryItem>>, SingleSource<Unit>> {
    override fun apply(result: Pair<Any, List<MyLibraryItem>>): SingleSource<Unit> {
        // Nothing stored: nothing to clean up.
        if (result.second.isEmpty()) {
            return Single.just(Unit)
        }
        return repo.storage.refresh().map { Unit }
    }
}
