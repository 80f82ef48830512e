/*
 * One class serves as two callbacks, and what each does depends on how first and second are cast.
 * As a Completable source it clears the hub's cached issues, featured content and sections,
 * refreshes the catalog for a service, and then completes. As a list selection listener it closes
 * a popup and opens the page-set dialog for an issue source. Each path casts the constructor
 * arguments, so passing the wrong pair throws ClassCastException.
 */
package app.catalog.hub

import com.evsanor.pressreader.android.core.Service
import app.articledetails.SmartPopupWindow
import app.catalog.CatalogManager2
import app.catalog.IssueSource
import app.list2.ListItem.OnItemSelectedListener
import logging.Logger2
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class ServiceClearCallback(
    val first: Any,
    val second: Any
) : CompletableOnSubscribe, OnItemSelectedListener {
    /**
     * Here first must be a PublicationsHubViewModel and second a Service; sections are set to null
     * so the hub rebuilds them.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val viewModel = first as PublicationsHubViewModel
        val service = second as Service
        viewModel.catalog.latestSourceIssues.clear()
        viewModel.featuredContentRepository.clearCache()
        viewModel.hubSections = null
        // When the catalog was actually updated, the thread waits 10 seconds (60 * 1000 / 6 ms)
        // before completing; a failed or interrupted sleep is only logged, and completion still
        // happens.
        if (CatalogManager2.getOrUpdate(service, true).wasUpdated) {
            try {
                Thread.sleep(60 * 1000 / 6L)
            } catch (e: Exception) {
                Logger2.d(e)
            }
        }
        emitter.onComplete()
    }

    /**
     * Here first must be a SmartPopupWindow and second an IssueSource.
     */
    override fun onItemSelected(position: Int) {
        val contextmenu = first as SmartPopupWindow
        val pageSet = second as IssueSource
        val flag = SmartPopupWindow.initialFlag
        contextmenu.dismiss()
        contextmenu.actionHandler.showPageSetDialog(contextmenu.anchorView, pageSet)
    }
}
