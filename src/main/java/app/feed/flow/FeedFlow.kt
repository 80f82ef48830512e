package app.feed.flow

import app.feed.data.FeedRepository
import app.issue.parse.MyLibraryItem
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

/**
 * The feed of the library's publications: load() refreshes the sources (LoadWithFallbackPipeline),
 * then reads the stored items, of the selected title only when one is set, sized from the first
 * item with known page dimensions.
 */
class FeedFlow(val repository: FeedRepository) {

    // Cell size; the width is set by the host, the height derived from the first sized item.
    var itemWidth = 0
    var itemHeight = 0
    val loadedItems = ArrayList<MyLibraryItem>()
    val loading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    var selectedCid: String? = null
    val items: BehaviorSubject<List<Any>> = BehaviorSubject.create()

    fun load(): Single<List<Any>> {
        loading.onNext(true)
        return LoadWithFallbackPipeline(this).invoke(Unit)
    }
}
