/*
 * Captures the generic Map<String, String> type that Gson needs to deserialize user variables.
 */
package app.storage

import com.google.gson.reflect.TypeToken

internal class StringMapTypeToken : TypeToken<Map<String, String>>()
