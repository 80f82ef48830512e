/*
 * Click handler whose code decides how obj and obj2 are cast and used. Code 0 opens a newspaper
 * built from the first page of an issue. Every other code treats the pair as a search source
 * binder and a catalog entry: it clears the search, logs a tracking event and opens the fetched
 * catalog item on the main thread.
 */
package app.articlepreview

import android.view.View
import navigation.ActivityHelper
import app.di2.AppContainer
import app.issue.IssueInfo
import app.issue.PageInfo
import logging.Logger2
import listeners.ArticleListener
import app.search.SearchResultOpener
import app.search.SearchSourceItemBinder
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class DispatchClickListener(val code: Int,
                            val obj: Any,
                            val obj2: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (code) {
            0 -> {
                val pageSet = obj as IssueInfo
                val listener = obj2 as ArticleListener
                // The casts above run outside this block. Here, an empty page list, a first page
                // that is not a PageInfo or an unparseable issue date is only logged, and nothing
                // opens.
                try {
                    val pageInfo = pageSet.pages[0] as PageInfo
                    val info = NewspaperInfo()

                    info.newspaperId = pageInfo.newspaperId
                    info.issueDate = PageInfo.dateFormat.parse(pageInfo.issueDate)
                    info.edition = pageInfo.edition
                    listener.onNewspaperOpen(info)
                } catch (e: Exception) {
                    Logger2.logError(e)
                }
            }
            else -> {
                val searchSourceItemBinder = obj as SearchSourceItemBinder
                val catalogEntry = obj2 as CatalogEntry

                searchSourceItemBinder.adapter.searchView.clear()
                AppContainer.getInstance().adsFramework.track(ActivityHelper.ActivityLauncher.from(searchSourceItemBinder.adapter.searchView.context), "title", catalogEntry.getTitle())
                // The fetched item goes to SearchResultOpener on the main thread, and failures go
                // to RxJava's Functions.ERROR_CONSUMER.
                AppContainer.getInstance().getAccountProvider().fetchCatalogItem(catalogEntry.id)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(SearchResultOpener(searchSourceItemBinder.adapter, catalogEntry), io.reactivex.internal.functions.Functions.ERROR_CONSUMER))
            }
        }
    }

}
