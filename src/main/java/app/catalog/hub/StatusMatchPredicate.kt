package app.catalog.hub

import app.session.SessionStatus
import app.session3.SessionEvent

/**
 * True only when the event's status equals the logged-in status value.
 */
object StatusMatchPredicate : Function1<SessionEvent, Boolean?> {
    override fun invoke(sessionEvent: SessionEvent): Boolean {
        return sessionEvent.status == SessionStatus.LOGGED_IN.status
    }
}
