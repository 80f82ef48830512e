/*
 * Saves the last ping time as a long on the storage scope; callers don't wait.
 */
package app.storage

import androidx.core.content.edit
import kotlinx.coroutines.launch

internal fun Storage.updateLastPingTimeStamp(value: Long) {
    scope.launch {
        preferences.edit {
            putLong("lastPingTimeStamp_key", value)
        }
    }
}
