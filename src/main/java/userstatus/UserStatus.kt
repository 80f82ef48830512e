package userstatus

/** How far the user of a service has signed in; UNKNOWN when there is no service or no check. */
enum class UserStatus {
    UNKNOWN,
    ANONYMOUS,
    REGISTERED,
    SIGNED_IN
}
