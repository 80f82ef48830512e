/*
 * Tracks the download status of one issue and publishes it as a State through a BehaviorSubject.
 * At construction and on every reading-state event, the issue is looked up in the storage provider
 * by a key chosen from its concrete type. Session-state events whose owner matches the issue are
 * turned into a State from that owner directly. All subscriptions go into the caller's
 * CompositeDisposable, so disposing it stops the updates.
 */
package app.catalog.items

import android.app.Activity
import android.view.View
import app.catalog2.CatalogService
import app.common.IssueDetails
import app.di2.AppContainer
import app.issue.parse.MyLibraryItem
import app.issue.parse.ReadingEvents
import app.session3.SessionState
import bookmodel.Book
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.DownloadState
import app.issue.parse.LibraryIssue
import events.EventBus
import library.LibraryBookItem
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.CompositeDisposable

class NewspaperDownloadPresenter(
        private val newspaper: IssueDetails,
        subscription: CompositeDisposable,
        private val cloudChecker: CatalogService?,
        val onClick: (Activity, View, State) -> Unit
) {
    /**
     * Seeded by a storage lookup at construction, so a new subscriber gets the latest State at
     * once.
     */
    val state = BehaviorSubject.createDefault(currentState())
    /**
     * Written by toState only when the item is downloading; other states leave it unchanged.
     */
    var progress: Int = 0

    init {
        // Downloaded issues and library books match on cid alone, everything else on cid and issue date
        val clickStream = EventBus.observe(SessionState::class.java)
                .filter { if (it.owner is LibraryIssue || it.owner is LibraryBookItem) it.owner.cid == newspaper.cid else it.owner.cid == newspaper.cid && it.owner.issueDate == newspaper.issueDate }
        val openStream = EventBus.observe(SessionState::class.java)
                .filter { if (it.owner is LibraryIssue || it.owner is LibraryBookItem) it.owner.cid == newspaper.cid else it.owner.cid == newspaper.cid && it.owner.issueDate == newspaper.issueDate }
        subscription.add(clickStream.subscribe { state.onNext(toState(it.owner)) })
        subscription.add(openStream.subscribe { state.onNext(toState(it.owner)) })
        // Any reading-state event triggers a fresh storage lookup, whichever issue it concerns.
        subscription.add(EventBus.observe(ReadingEvents.ReadingStateEvent::class.java).subscribe { state.onNext(currentState()) })
    }

    /**
     * The checks run in order, so a failed item reports Error even if it is also ready or
     * downloading. An item that is neither on the device nor remote reports Stopped, unless it is
     * a LibraryBookItem the catalog service reports as subscribed; every remaining item reports
     * Cloud.
     */
    private fun toState(item: MyLibraryItem?): State {

        return when {
            // No stored item means Stopped, never flagged as a sample.
            item == null -> State(null, DownloadState.Stopped, false)
            item.isFailed -> State(item, DownloadState.Error, false)
            item.isReady() -> State(item, DownloadState.Ready, item.sample)
            item.isStopped -> State(item, DownloadState.Stopped, item.sample)
            item.isDownloading() -> {
                progress = item.progress
                State(item, DownloadState.Downloading, item.sample)
            }
            !item.isOnDevice() && !item.isRemote() && !(item is LibraryBookItem && cloudChecker?.isSubscribed(item) == true) -> State(item, DownloadState.Stopped, item.sample)
            else -> State(item, DownloadState.Cloud, item.sample)
        }
    }

    /**
     * Chooses the lookup by concrete type: a Book with cid 42 is looked up under the key
     * "book_id_42", and any other type falls back to findIssue by cid and issue date.
     */
    private fun currentState(): State {
        val newspaper = this.newspaper
        return when {
            newspaper is LibraryIssue -> toState(AppContainer.getInstance().storageProvider.findByKey(newspaper.issueId))
            newspaper is CatalogEntry && newspaper.category == CatalogEntry.AnalyticsCategory.Document -> toState(AppContainer.getInstance().storageProvider.findByKey(if (newspaper.category == CatalogEntry.AnalyticsCategory.Document) "doc_id_" + newspaper.id else null))
            newspaper is LibraryBookItem -> toState(AppContainer.getInstance().storageProvider.findByKey(newspaper.key))
            newspaper is Book -> toState(AppContainer.getInstance().storageProvider.findByKey("book_id_" + newspaper.cid))
            else -> toState(AppContainer.getInstance().storageProvider.findIssue(newspaper.cid, newspaper.issueDate))
        }
    }

    /**
     * The stored item, if any, with its download status and whether it is a sample.
     */
    data class State(val item: MyLibraryItem?, val status: DownloadState, val isSample: Boolean)
}
