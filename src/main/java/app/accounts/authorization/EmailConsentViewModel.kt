/*
 * Saves the user's news and promo email consents through ConsentRepository, sending both flags in
 * each update so that changing one resends the other's stored value. The update observes on the
 * main thread: success logs an analytics event, failure logs the error and sends the opposite
 * value for that option into a channel that the UI reads as actionFlow to switch the control back.
 * Subscriptions live in one CompositeDisposable that is cleared with the model.
 */
package app.accounts.authorization

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.Analytics2
import app.api.ConsentRepository
import logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import app.rx.addTo
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class EmailConsentViewModel(
    serviceManager: ServiceManager,
    val analyticsTracker: Analytics2,
): ViewModel() {
    val service: Service = serviceManager.getService()

    /**
     * CONFLATED keeps only the newest revert, so a slow collector sees just the latest pair.
     */
    private val actionChannel = Channel<Pair<ConsentOption, Boolean>>(capacity = Channel.CONFLATED)
    val actionFlow = actionChannel.receiveAsFlow()

    private val disposables = CompositeDisposable()

    var newsConsentEnabled = false
    var promoConsentEnabled = false

    /**
     * Clearing disposes pending updates so no callback runs after the model is gone.
     */
    override fun onCleared() {
        disposables.clear()
    }

    fun onOptionSelected(option: ConsentOption, enabled: Boolean) {
        val optionName = when (option) {
            ConsentOption.NEWS -> "newsdigest"
            ConsentOption.PROMO -> "promo"
        }
        // The untouched option sends its stored flag: turning PROMO on while newsConsentEnabled is
        // false sends promo true and news false.
        val promoEnabled = if (option == ConsentOption.PROMO) enabled else promoConsentEnabled
        val newsEnabled = if (option == ConsentOption.NEWS) enabled else newsConsentEnabled
        ConsentRepository.update(service, promoEnabled, newsEnabled)
            .observeOn(AndroidSchedulers.mainThread())
            // The saved choice becomes the one the other option's next update sends along.
            .doOnComplete(ConsentOptionTask(this, optionName, enabled, option))
            .subscribe(
                {
                    analyticsTracker.UserProfile().logConsentOptionEvent(optionName, enabled)
                },
                { error: Throwable ->
                    Logger2.d(error)
                    // Revert the option in the UI when the update failed
                    viewModelScope.launch { actionChannel.send(Pair(option, !enabled)) }
                }
            )
            .addTo(disposables)
    }

    enum class ConsentOption {
        NEWS,
        PROMO,
    }
}
