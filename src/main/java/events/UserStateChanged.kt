package events

/**
 * Posted when the signed-in user or their access changed (sign-in, sign-out, a purchase); open
 * article pages check their paywall and sign-in state again.
 */
class UserStateChanged
