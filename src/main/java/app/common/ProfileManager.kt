package app.common

/**
 * Whether the signed-in account's profile has to be fetched again, past the profile cache, before
 * it is shown: set when an account form reports the profile changed, cleared once it is fresh.
 */
class ProfileManager {
    @Volatile
    var isRefreshRequired = false
}
