/*
 * Saves the user type on the storage scope as the string form of its code, without waiting.
 */
package app.storage

import androidx.core.content.edit
import app.settings.Mode2
import kotlinx.coroutines.launch

internal fun Storage.updateUserType(value: Mode2) {
    scope.launch {
        preferences.edit {
            putString("userType_key", value.code.toString())
        }
    }
}
