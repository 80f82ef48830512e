/*
 * Loads search results page by page. Online, it asks SearchApi for 20 results sorted by relevance
 * at the current page and maps the JSON answer through KymItemsMapper. Offline, or when the cache
 * is offline-only, it runs FullTextSearchTask instead. parseArticles turns the result rows into
 * region ids, loads those articles with the flags from createRequestParams, and parses them into
 * blocks. finished and page hold the paging state, and reset rewinds both so the next loadPage
 * starts again at page 0.
 */
package app.homefeed2

import app.api.SearchApi
import app.api.SortOrder
import app.common.NetworkUtils
import app.blocks.ContentBlockParser
import app.di2.AppContainer
import app.mappers.BlockParserFunction
import lq.Article
import app.responses.ResponseMapper
import app.search.SearchQuery
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.fragment.kym.KymItemsMapper

class SearchSource(
    service: Service,
    @JvmField val params: SearchQuery,
) : FeedDataSource(service) {
    override fun getFeedName(): String = "search"
    /**
     * Only mirrors finished, a public field that this class resets but never sets.
     */
    override fun isComplete(): Boolean = finished

    @JvmField var finished = false
    // The search-result mapper advances it after each non-empty page.
    @JvmField var page = 0

    override fun reset() {
        finished = false
        page = 0
    }

    override fun loadPage(): io.reactivex.Observable<List<Article>> {
        // The local path is taken when either there is no network or the cache is set to
        // offline-only.
        return if (!NetworkUtils.isNetworkConnected()
            || AppContainer.getInstance().cacheController.isOfflineOnly()
        ) {
            io.reactivex.internal.operators.observable.ObservableFromCallable(FullTextSearchTask(this))
        } else {
            // execute() yields a Single, whose answer is moved to the computation scheduler before
            // the mapper turns it into pages.
            io.reactivex.internal.operators.mixed.SingleFlatMapObservable(
                SearchApi.searchArticles(params, 20, page, SortOrder.Relevance).execute()
                    .observeOn(io.reactivex.schedulers.Schedulers.computation()),
                // The mapper is a raw Function shared by several kinds; kind 2 maps a search answer to rows.
                KymItemsMapper(2, this) as io.reactivex.functions.Function<com.google.gson.JsonElement, io.reactivex.ObservableSource<List<Article>>>
            )
        }
    }

    override fun parseArticles(
        content: JsonArray,
        extraParams: HashMap<String, String>
    ): io.reactivex.Single<List<Article>> {
        // A set, so a region id shared by several rows is loaded only once.
        val uids = HashSet<String>()

        for (el in content) {
            val element = el.asJsonObject
            // Rows with a non-null RegionId are rewritten in place; for example, {"RegionId":"r7"}
            // becomes {"RegionId":"r7","Id":"r7","Type":1}. Rows without one are left as they are
            // and are not loaded.
            if (element["RegionId"] != null && !element["RegionId"].isJsonNull) {
                val id = element["RegionId"].asString
                element.addProperty("Id", id)
                element.addProperty("Type", 1)
                uids.add(id)
            }
        }

        // The inner map runs first: the loaded response goes through ResponseMapper on the
        // computation scheduler, and the BlockParserFunction of kind 2 then parses the result.
        return io.reactivex.internal.operators.single.SingleMap(
            io.reactivex.internal.operators.single.SingleMap(loadArticles(uids, extraParams).observeOn(io.reactivex.schedulers.Schedulers.computation()), ResponseMapper()),
            BlockParserFunction(2, ContentBlockParser())
        )
    }

    override fun createRequestParams(): HashMap<String, String> {
        val flags = SearchParamsMap()
        flags["socialInfoArticles"] = ""
        flags["comment"] = "LatestByAll"
        // With their text (options bit 1), as the story page shows a result as it came.
        flags["options"] = "1"
        return flags
    }

    // A story opened from the results carries the query, which its page highlights.
    override fun onArticles(rows: List<Article>): List<app.issue.Article> =
        super.onArticles(rows).onEach { it.searchTerm = params.getQuery() }

    class SearchParamsMap : HashMap<String, String>()
}
