package com.evsanor.pressreader.android.ui

import androidx.lifecycle.ViewModel
import app.catalog.hub.ViewModelRunnable
import app.common.OrderHelper
import app.common.SubscriptionState
import app.di2.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogEntry
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import content.LoadResult
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * The order screen's view model for one title on one service: the title's issues to pick from,
 * the order being made (issue, archive, free) and whether the account already owns the title and
 * its supplements. Its handlers (IssueListUpdateAction, ToggleOptionCallback ...) change the state
 * and send [LibraryEvent]s, which the screen takes once each.
 */
class LibraryViewModel(val orderModel: OrderModel) : ViewModel() {

    /** The order screen's switches: the issue is archived, ordered free, the free limit is reached. */
    data class State(
        val overIssueOverride: Boolean = false,
        val replacedFree: Boolean = false,
        val limitExceed: Boolean = false,
    )

    class StateStore {
        val state = MutableStateFlow(State())
    }

    /** The order being made and the issues it may be for. */
    class OrderHolder {
        val order = OrderHelper.OrderState()
        var issues: List<IssueDateInfo> = emptyList()

        fun selectIssue(issue: IssueDateInfo) {
            order.issueDate = issue
        }
    }

    /** The title ordered ([newspaper]), its supplements and what the account owns of them. */
    class OrderModel(val newspaper: CatalogEntry, val mSupplements: List<CatalogEntry>, service: Service) {
        val orderState = OrderState(service, newspaper.cid)
    }

    class OrderState(val service: Service, val cid: String?) {
        /** The account's subscription state on [service]; fetched once when the service has none. */
        var user: SubscriptionState? = null
        var isOwned = false
        var allSupplementsOwned = false
    }

    val stateStore = StateStore()
    val orderHolder = OrderHolder()

    // Buffered, so an event sent while the screen is away (a rotation) is not lost.
    private val eventChannel = Channel<LibraryEvent>(Channel.BUFFERED)
    val events: Flow<LibraryEvent> = eventChannel.receiveAsFlow()

    private val disposables = CompositeDisposable()

    // Handlers run on Rx threads, so this does not suspend.
    fun send(event: LibraryEvent) {
        eventChannel.trySend(event)
    }

    fun updateState(state: State) {
        stateStore.state.value = state
    }

    fun resetState() {
        updateState(State())
    }

    /** Loads the title's issues on its service again; IssueListUpdateAction takes each step. */
    fun refreshList() {
        val state = orderModel.orderState
        val update = IssueListUpdateAction(this)
        update(LoadResult.Loading)
        disposables.add(
            Observable.fromCallable<LoadResult> {
                LoadResult.Success(AppContainer.getInstance().newspaperProvider().entries(state.service).filter { it.cid == state.cid })
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ update(it) }, { error -> ReportErrorAction(this)(error) })
        )
    }

    fun hideIssueProgress(visible: Boolean) {
        send(LibraryEvent.ProgressVisibility(visible))
    }

    /** With the issues known, works out (off the main thread: it may ask the server) what the account owns. */
    fun onIssuesLoaded() {
        disposables.add(
            Completable.fromAction(ViewModelRunnable(this, 1))
                .subscribeOn(Schedulers.io())
                .subscribe({}, { error -> timber.log.Timber.e(error) })
        )
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
