package common

import session.CurrentSession

/** The reader's session as the article page asks about it: anonymous until signed in to the current service. */
object UserSession {
    fun isAnonymous(): Boolean = CurrentSession.getService()?.isAnonymous() ?: true
}
