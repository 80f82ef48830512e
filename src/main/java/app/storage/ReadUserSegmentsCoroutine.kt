/*
 * Asynchronously parses the stored JSON string list of user segments.
 */
package app.storage

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun Storage.readUserSegments(): Deferred<List<String>> {
    return scope.async {
        val typeToken = StringListTypeToken().type
        // A missing key falls back to "[]", which gives an empty list.
        val userSegments = gson.fromJson<List<String>>(preferences.getString("userSegments_key", "[]"), typeToken)

        userSegments
    }
}
