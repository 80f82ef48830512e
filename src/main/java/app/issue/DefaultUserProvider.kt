package app.issue

/**
 * The user provider an edition without its own one sets on the container.
 */
class DefaultUserProvider : UserProvider
