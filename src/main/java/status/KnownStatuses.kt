package status

import events.Status

/**
 * Statuses the screens compare posted ones with, by code.
 */
object KnownStatuses {
    /** The account the server reports is the one signed in on the device. */
    @JvmField
    val matching = Status(1)
}
