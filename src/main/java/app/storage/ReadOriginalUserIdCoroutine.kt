/*
 * Asynchronously returns a persistent random user ID, creating one on the first read.
 */
package app.storage

import androidx.core.content.edit
import java.util.UUID
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun Storage.readOriginalUserId(): Deferred<String> {
    return scope.async {
        // When no ID is stored, a new random UUID string is saved, so later calls return that ID.
        val originalUserId = preferences.getString("originalUserId_key", null) ?: UUID.randomUUID().toString().also {
            preferences.edit { putString("originalUserId_key", it) }
        }

        originalUserId
    }
}
