package app.issue

/**
 * The source of the current user that the container holds; set at start-up through
 * setUserProvider.
 */
interface UserProvider
