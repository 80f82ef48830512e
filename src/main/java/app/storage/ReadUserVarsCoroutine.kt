/*
 * Asynchronously parses the stored JSON object of user variables into a string map.
 */
package app.storage

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun Storage.readUserVars(): Deferred<Map<String, String>> {
    return scope.async {
        val typeToken = StringMapTypeToken().type
        // A missing key falls back to "{}", which gives an empty map.
        val userVars = gson.fromJson<Map<String, String>>(preferences.getString("userVars_key", "{}"), typeToken)

        userVars
    }
}
