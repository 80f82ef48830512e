/*
 * Tests whether a status event's code equals the logged-in session status.
 */
package app.catalog.hub

import app.session.SessionStatus
import events.Status

object StatusMatchPredicate : Function1<Status, Boolean?> {
    override fun invoke(sessionEvent: Status): Boolean {
        return sessionEvent.status == SessionStatus.LOGGED_IN.status
    }
}
