package app.homefeed2

import app.model.Article
import com.evsanor.pressreader.android.core.Service

/**
 * Always finished, nameless and empty, so reset has no state to clear.
 */
class EmptySearchSource(
    service: Service,
) : ArticleListener(service) {
    override val isFinished: Boolean
        get() = true

    override val sourceName: String get() = ""

    override fun fetchArticles(): io.reactivex.Observable<List<Article>> {
        return io.reactivex.Observable.just(ArrayList())
    }

    override fun reset() {
    }
}
