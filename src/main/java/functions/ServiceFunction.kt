package functions

import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonElement
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import requests.DirectLinkRequests

/**
 * Chains a server answer into the next request on the same service. Kind 1 (the one its callers
 * use) takes the answer to a new page set and asks for that set's link.
 */
class ServiceFunction(private val kind: Int, private val service: Service) : Function<JsonElement, SingleSource<JsonElement>> {

    override fun apply(response: JsonElement): SingleSource<JsonElement> {
        if (kind != 1) {
            return Single.error(IllegalArgumentException("Unknown kind $kind"))
        }
        // The set comes either bare or wrapped as {"pageSet": {...}}.
        var json = response.asJsonObject
        if (json.has("pageSet") && json.get("pageSet").isJsonObject) {
            json = json.getAsJsonObject("pageSet")
        }
        val id = json.get("id")?.takeUnless { it.isJsonNull }?.asString
                ?: return Single.error(IllegalStateException("No page set id in the response"))
        return DirectLinkRequests.forSource(service, id)
    }
}
