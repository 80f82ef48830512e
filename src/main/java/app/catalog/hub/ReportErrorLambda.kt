/*
 * On failure, still sends an OpenProduct event for the key with its flag false, and only then logs
 * the throwable.
 */
package app.catalog.hub

import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import logging.Logger2

class ReportErrorLambda(private val viewModel: PublicationsHubViewModel, private val key: String) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        viewModel.sendEvent(PublicationsHubEvent.OpenProduct(key, false))
        Logger2.logger.error(throwable)
    }
}
