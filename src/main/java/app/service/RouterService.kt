package app.service

import com.evsanor.pressreader.android.core.Service
import session.CurrentSession

/** The service a flow screen loads its feed from: the current session's, null before sign-in. */
fun createRouterService(): Service? = CurrentSession.getService()
