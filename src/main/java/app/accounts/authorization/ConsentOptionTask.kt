/*
 * Runs as an RxJava Action after a consent change. It publishes a ServiceUpdatedEvent when the
 * view model holds a service, then reports the choice to the analytics tracker, and finally stores
 * the flag for the matching option on the view model.
 */
package app.accounts.authorization

import app.accounts.authorization.EmailConsentViewModel.ConsentOption
import events.EventBus
import com.evsanor.pressreader.android.core.Service

class ConsentOptionTask(
    private val viewModel: EmailConsentViewModel,
    private val analyticsName: String,
    private val enabled: Boolean,
    private val option: ConsentOption
) : io.reactivex.functions.Action {

    override fun run() {
        viewModel.service?.let { EventBus.instance.publish(app.session3.ServiceUpdatedEvent(it)) }
        viewModel.analyticsTracker.trackEmailConsent(analyticsName, enabled)
        when (option) {
            ConsentOption.PROMO -> viewModel.promoConsentEnabled = enabled
            ConsentOption.NEWS -> viewModel.newsConsentEnabled = enabled
        }
    }
}
