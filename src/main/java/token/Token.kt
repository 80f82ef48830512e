package token

/**
 * Posted when the session's access token was renewed; screens that show per-user content reload.
 */
class Token(val value: String?)
