/*
 * Keeps one service's subscription list and deletes entries from it, publishing results through
 * LiveData. loadSubscriptions filters the repository list by serviceId and sorts it by date.
 * deleteSubscription runs the repository delete on the io scheduler and comes back on the main
 * thread. There it either removes the item locally or posts an ErrorDialog whose Retry button
 * calls deleteSubscription again. Every subscription is added to compositeDisposable, which
 * onCleared clears.
 */
package lanlerix

import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.net.exception.ResponseException

class SubscriptionViewModel(resourcesManager: app.common.ResourceManager) : androidx.lifecycle.ViewModel() {
    val subscriptionsLiveData = androidx.lifecycle.MutableLiveData<app.common.Resource<List<ixnotor.model.Subscription2>>>()
    val loadingLiveData = androidx.lifecycle.MutableLiveData<Boolean>()
    val errorLiveData = androidx.lifecycle.MutableLiveData<app.common.ErrorDialog>()
    val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    val resourcesManager: app.common.ResourceManager = resourcesManager
    /**
     * Set this before loadSubscriptions; a null value is looked up as 0.
     */
    var serviceId: Long? = null

    fun deleteSubscription(subscription: ixnotor.model.Subscription2) {
        // Loading is cleared later, by RemoveSubscriptionTask on success or by the error handler
        // below.
        this.loadingLiveData.setValue(true)
        // Results return on the main thread, which the setValue calls in both callbacks need.
        val observable = io.reactivex.Completable.fromAction(lanlerix.SubscriptionTask(subscription))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer2 = observable.subscribe(
            lanlerix.RemoveSubscriptionTask(this, subscription),
            lanlerix.SwitchedConsumer(0, { t ->
                val error = t as Throwable
                this.loadingLiveData.setValue(false)
                val tryAgain = lanlerix.RetrySubscriptionTask(this, subscription)
                // A ResponseException's own message is shown; other errors get the connection
                // text, and a null message falls back to error_contacting_server.
                val message = if (error is ResponseException) {
                    error.message
                } else {
                    this.resourcesManager.getString(R.string.error_connection)
                }
                val dialog = app.common.ErrorDialog(
                    this.resourcesManager.getString(R.string.error_dialog_title),
                    message ?: this.resourcesManager.getString(R.string.error_contacting_server),
                    app.common.DialogButton(this.resourcesManager.getString(R.string.btn_retry), tryAgain),
                    app.common.DialogButton(this.resourcesManager.getString(R.string.btn_cancel), null)
                )
                this.errorLiveData.setValue(dialog)
            })
        )
        this.compositeDisposable.add(observer2)
    }

    fun loadSubscriptions() {
        // If no service matches, the method returns before any LiveData changes.
        val service = app.di2.AppContainer.getInstance().appProvider.findById(this.serviceId ?: 0L) ?: return
        this.subscriptionsLiveData.setValue(app.common.Resource.Empty())
        val observable = ixnotor.data.SubscriptionRepository.load()
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer3 = observable.subscribe(
            lanlerix.ArticleToolsConsumer(0, { t ->
                val data = t as List<ixnotor.model.Subscription2>
                val current = ArrayList<ixnotor.model.Subscription2>()
                for (subscription in data) {
                    // Keeps only subscriptions whose serviceId equals the found service's id.
                    if (service.id == subscription.serviceId) {
                        current.add(subscription)
                    }
                }
                // Sorts in place by ascending date, so dates 5, 2, 9 become 2, 5, 9.
                current.sortWith(lanlerix.ComparatorAdapter(lanlerix.SubscriptionDateComparator.BY_DATE))
                this.subscriptionsLiveData.setValue(app.common.Resource.ResourceSuccess(current, false))
            }),
            lanlerix.IndexedConsumer(0, { t ->
                val error = t as Throwable
                val resource = app.common.toErrorResource<List<ixnotor.model.Subscription2>>(error, this.resourcesManager)
                this.subscriptionsLiveData.setValue(resource)
            })
        )
        this.compositeDisposable.add(observer3)
    }

    override fun onCleared() {
        // Disposes pending deletes and loads, so no callback sets LiveData after clearing.
        this.compositeDisposable.clear()
        super.onCleared()
    }
}
