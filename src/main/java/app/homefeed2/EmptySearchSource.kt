/*
 * A source that is complete from the start, has an empty feed name, emits one empty page, and
 * whose reset does nothing.
 */
package app.homefeed2

import lq.Article
import com.evsanor.pressreader.android.core.Service

class EmptySearchSource(
    service: Service,
) : FeedDataSource(service) {
    override fun isComplete(): Boolean = true

    override fun getFeedName(): String = ""

    override fun loadPage(): io.reactivex.Observable<List<Article>> {
        return io.reactivex.Observable.just(ArrayList())
    }

    override fun reset() {
    }
}
