/*
 * Saves the registered user ID on the storage scope; callers don't wait for the write.
 */
package app.storage

import androidx.core.content.edit
import kotlinx.coroutines.launch

internal fun Storage.updateUserId(value: String) {
    scope.launch {
        preferences.edit {
            putString("registeredUserId_key", value)
        }
    }
}
