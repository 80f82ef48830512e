/*
 * Reacts to a new data provider from the radio service by installing its page loader as the view
 * model's playlist and wiring the loader's streams back into the model. The loader's type picks
 * the data type the screen is told about, and then the player is told that the provider changed.
 * The state, data and article streams are subscribed into the model's shared CompositeDisposable,
 * which is what release clears.
 */
package radio

import com.evsanor.pressreader.android.newspaperview.ActionConsumer

import fm.ViewModelConsumer

import io.reactivex.android.schedulers.AndroidSchedulers

import app.callbacks.FunctionConsumer

import rp.DataProviderEvent

import radiomodel.RadioDataType

import app.thumbnail.HomeFeedPageLoader
import app.thumbnail.IssuePageLoader

class DataProviderEventHandler(private val receiver: RadioViewModel) : (DataProviderEvent) -> Unit {
    override fun invoke(page: DataProviderEvent) {
        val loader = page.pageLoader
        receiver.playlist = loader
        if (loader != null) {
            loader.listener = receiver
        }
        // A null loader also falls through to SINGLE_ARTICLE, since it matches neither type check.
        val dataType = when (loader) {
            is IssuePageLoader -> RadioDataType.ISSUE
            is HomeFeedPageLoader -> RadioDataType.HOME_FEED
            else -> RadioDataType.SINGLE_ARTICLE
        }
        receiver.sendEvent(RadioViewState.DataTypeChanged(dataType))
        receiver.sendCommand(PlayerEvent.ProviderChanged())

        val disposables = receiver.disposables
        receiver.playlist?.let {
            disposables.add(it.stateChanges.subscribe(ViewModelConsumer(2, receiver)))
        }
        receiver.playlist?.let {
            disposables.add(
                it.dataChanges
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(DataProviderUpdateConsumer(receiver, it))
            )
        }
        receiver.playlist?.let {
            disposables.add(
                it.articleChanges
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        ActionConsumer(1, receiver),
                        FunctionConsumer(1, DataProviderErrorHandler(receiver))
                    )
            )
        }
    }
}
