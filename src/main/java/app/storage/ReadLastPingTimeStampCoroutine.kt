package app.storage

import kotlinx.coroutines.withContext

/**
 * The time of the last ping sent, in seconds, or null when none was sent: a stored 0 and a missing
 * key both read as null. Read on the storage scope's dispatcher.
 */
internal suspend fun Storage.readLastPingTimeStamp(): Long? {
    return withContext(scope.coroutineContext) {
        preferences.getLong("lastPingTimeStamp_key", 0L).takeIf { it != 0L }
    }
}
