/*
 * On each SessionEvent, asks the books repository to refresh; the event's contents are never read.
 */
package app.catalog.hub

import app.session3.SessionEvent

class ClearOnUpdateLambda(private val viewModel: PublicationsHubViewModel) : Function1<SessionEvent, Unit> {
    override fun invoke(sessionEvent: SessionEvent) {
        viewModel.booksRepository.refresh()
    }
}
