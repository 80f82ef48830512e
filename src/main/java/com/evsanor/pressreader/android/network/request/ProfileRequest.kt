package com.evsanor.pressreader.android.network.request

import com.evsanor.pressreader.android.core.Service
import java.util.Locale

/**
 * One profile command (get-user-profile, process-inapp-purchases ...) of a service: filter is the
 * XML the command carries inside its request element. userId, locale and filter together key the
 * profile cache.
 */
class ProfileRequest(val service: Service, val command: String, val filter: String?) {
    val userId: Long = service.userId
    val locale: String = Locale.getDefault().toString()
}
