package app.storage

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.withContext

/**
 * The time of the last ping sent, in seconds, or null when none was sent: a stored 0 and a missing
 * key both read as null. Read on the storage scope's dispatcher, like every other storage access.
 */
internal suspend fun Storage.readLastPingTimeStamp(): Long? {
    return withContext(scope.coroutineContext[ContinuationInterceptor] ?: EmptyCoroutineContext) {
        preferences.getLong("lastPingTimeStamp_key", 0L).takeIf { it != 0L }
    }
}
