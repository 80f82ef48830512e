/*
 * Captures the generic List<String> type that Gson needs to deserialize user segments.
 */
package app.storage

import com.google.gson.reflect.TypeToken

internal class StringListTypeToken : TypeToken<List<String>>()
