package api

import com.google.gson.JsonElement
import io.reactivex.functions.Function

/**
 * Turns a REST answer into the parser's model (kind 0, the only one in use).
 */
class ParseFunction(private val kind: Int, private val parser: (JsonElement) -> Any) : Function<JsonElement, Any> {
    override fun apply(json: JsonElement): Any = parser(json)
}
