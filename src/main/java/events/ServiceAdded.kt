package events

import com.evsanor.pressreader.android.core.Service

/** Posted when a service joins the account list, e.g. after a sign-in or sign-up. */
data class ServiceAdded(val service: Service)
