package app.api

import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Checks a REST answer before it is mapped: a JSON null (an empty answer or a tolerated 404)
 * fails the chain, so mappers only see a body.
 */
class ResponseParser : Function<JsonElement, SingleSource<JsonElement>> {
    override fun apply(response: JsonElement): SingleSource<JsonElement> =
        if (response.isJsonNull) Single.error(NoSuchElementException("Empty response"))
        else Single.just(response)
}
