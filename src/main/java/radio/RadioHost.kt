package radio

import app.common.IssueDetails

/**
 * A screen that can start the radio: the library's listen buttons hand it the issue to read
 * aloud. serviceName is the issue's service, null or empty for the current one.
 */
interface RadioHost {
    fun listen(newspaper: IssueDetails, serviceName: String?)
}
