/*
 * On each session event, logs a subscribe message under the BOOK tag, clears the books repository
 * and rebuilds the hub sections, ignoring the event itself.
 */
package app.catalog.hub

import logging.Logger2
import app.session3.SessionEvent

class ResourceUrlUpdatedLambda(private val viewModel: PublicationsHubViewModel) : Function1<SessionEvent, Unit> {
    override fun invoke(sessionEvent: SessionEvent) {
        val logger = Logger2.logger
        logger.setTag("BOOK")
        logger.info("ResourceUrlUpdated | subscribe")

        viewModel.booksRepository.clear()
        viewModel.buildSections()
    }
}
