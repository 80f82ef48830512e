/*
 * RxJava Function with two modes. Mode 0 scans the actions array of a JSON object and returns the
 * first entry named manage, or null when none matches. Any other mode ignores its input and
 * returns a new RadioItem.
 */
package app.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import radio.RadioItem

internal class ManageActionMapper(private val mode: Int) : io.reactivex.functions.Function<Any, Any?> {
    override fun apply(input: Any): Any? {
        when (mode) {
            0 -> {
                val actions: JsonArray = (input as JsonElement).getAsJsonObject().getAsJsonArray("actions")
                for (element in actions) {
                    val actionObject: JsonObject = element.getAsJsonObject()
                    if ("manage" == actionObject.get("name").getAsString()) {
                        return actionObject
                    }
                }
                return null
            }
            else -> {
                return RadioItem()
            }
        }
    }
}
