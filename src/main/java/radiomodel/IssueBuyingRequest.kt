package radiomodel

import com.evsanor.pressreader.android.core.Service

/**
 * Asks the screen to sell the issue of a region the user may not read: the service it is bought
 * through and the issue's content key (year followed by date string).
 */
class IssueBuyingRequest(val issue: Service, val contentKey: String)
