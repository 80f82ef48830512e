package auth

/**
 * The token that identifies the app itself (not the user) to the edition's web pages; the web
 * viewer signs the links it opens with it.
 */
class AppToken(val value: String)
