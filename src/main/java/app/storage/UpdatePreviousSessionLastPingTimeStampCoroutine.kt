/*
 * Saves the previous session's last ping time as a long on the storage scope, without waiting.
 */
package app.storage

import androidx.core.content.edit
import kotlinx.coroutines.launch

internal fun Storage.updatePreviousSessionLastPingTimeStamp(value: Long) {
    scope.launch {
        preferences.edit {
            putLong("previousSessionLastPingTimeStamp_key", value)
        }
    }
}
