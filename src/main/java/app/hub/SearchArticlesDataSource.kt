/*
 * Feeds the article search results held by a SearchViewModel2 into the feed data-source interface.
 * The view model and the lifecycle owner are both held weakly. Once the view model is gone, reads
 * return empty lists and load requests are dropped. loadPage hands out a fresh subject and asks
 * the view model for more articles. release detaches the results observer registered at
 * construction.
 */
package app.hub

import androidx.lifecycle.LifecycleOwner
import app.catalog.hub.SearchViewModel2
import lq.ArticleItem
import lq.Article as LegacyArticle
import app.homefeed2.FeedDataSource
import app.issue.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult
import java.lang.ref.WeakReference

internal class SearchArticlesDataSource(
    service: Service,
    lifecycleOwner: WeakReference<LifecycleOwner>,
    vm: WeakReference<SearchViewModel2>
) : FeedDataSource(
    service
) {
    private val observer: ResultsObserver

    private val viewModelRef: WeakReference<SearchViewModel2>

    var loaded = false

    var resultsLiveData: io.reactivex.subjects.PublishSubject<List<LegacyArticle>>? = null

    init {
        observer = ResultsObserver(this)
        viewModelRef = vm
        // The observer is attached only if both the owner and the view model are still alive at
        // construction.
        lifecycleOwner.get()?.let { owner ->
            vm.get()?.articlesResults?.observe(owner, observer)
        }
    }

    override fun release() {
        viewModelRef.get()?.articlesResults?.removeObserver(observer)
    }

    override fun loadPage(): io.reactivex.Observable<List<LegacyArticle>> {
        val liveData: io.reactivex.subjects.PublishSubject<List<LegacyArticle>> = io.reactivex.subjects.PublishSubject.create()
        // Each call replaces the previous subject, so only the most recent page request is kept
        // here.
        resultsLiveData = liveData
        viewModelRef.get()?.loadMoreArticles()
        return liveData
    }

    override fun articles(): List<Article> {
        val items = currentItems()
        val result: List<Article>
        if (items != null) {
            result = items.asSequence()
                .filterIsInstance<ArticleItem>()
                .map { it.article }
                .toList()
        } else {
            result = ArrayList()
        }
        return result
    }

    fun items(): List<LegacyArticle> {
        return currentItems() ?: ArrayList()
    }

    override fun getFeedName(): String {
        return "search_article_list"
    }

    override fun isLoaded(): Boolean {
        return loaded
    }

    override fun reset() {
    }

    fun currentItems(): List<LegacyArticle>? {
        // Wraps each raw search result item as an ArticleItem. Returns null when the view model,
        // its current value or that value's data is missing.
        return viewModelRef.get()?.articlesResults
            ?.value
            ?.let { it.data as ArticlesSearchResult? }
            ?.getItems()
            ?.map { ArticleItem(it) }
    }
}
