package hub

import app.catalog.hub.PublicationsHubViewModel
import app.session3.SessionEvent
import events.Status

/**
 * A changed account status reaches the hub as a session event with the same status value, which
 * ResourceUrlUpdatedLambda answers by reloading the books.
 */
class AccountStatusCheck(private val viewModel: PublicationsHubViewModel) : (Status) -> SessionEvent {
    override fun invoke(status: Status): SessionEvent = SessionEvent(status.status)
}
