/*
 * Shared Gson instances that differ only in how they read and write java.util.Date values.
 */
package app.util2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.evsanor.pressreader.android.core.utils.GsonCustomDateAdapter
import com.evsanor.pressreader.android.core.utils.GsonDateAdapter
import java.util.Date

object GsonProvider {
    val defaultGson: Gson = GsonBuilder().registerTypeAdapter(Date::class.java, GsonDateAdapter()).create()
    /**
     * nullSafe maps JSON null to a null Date without calling the custom adapter. The pattern
     * matches Date.toString output.
     */
    val customDateGson: Gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, GsonCustomDateAdapter("EEE MMM dd HH:mm:ss z yyyy").nullSafe())
        .create()

    /**
     * The quoted 'Z' is a literal character in the pattern, not a time zone field.
     */
    private val customDateGsonWithTimeZone = GsonBuilder()
        .registerTypeAdapter(Date::class.java, GsonCustomDateAdapter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").nullSafe())
        .create()
}
