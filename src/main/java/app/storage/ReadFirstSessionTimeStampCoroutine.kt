/*
 * Asynchronously returns the stored first-session time in seconds, recording the current time on
 * the first read.
 */
package app.storage

import androidx.core.content.edit
import app.settings.Clock
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun Storage.readFirstSessionTimeStamp(): Deferred<Long> {
    return scope.async {
        val firstSessionTimeStamp = preferences.getString("firstSessionTimeStamp_key", null)?.toLong()
            ?: Clock.currentSeconds().also {
                preferences.edit { putString("firstSessionTimeStamp_key", it.toString()) }
            }

        firstSessionTimeStamp
    }
}
