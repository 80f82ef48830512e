package app.mapping2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import io.reactivex.internal.operators.single.SingleMap

class TagSearchRepository(val options: IntHolder) {

    /**
     * Offset, query and options.value are all sent as string parameters, so the page size is set
     * here rather than by the caller.
     */
    fun searchTags(offset: Int, service: Service, query: String): SingleMap<JsonElement, Any> {
        val url = ApiRequest(service, "personalization/v1/tags/search").apply {
            addParameter("query", query)
            addParameter("offset", offset.toString())
            addParameter("limit", options.value.toString())
        }.build()
        return SingleMap(
            url,
            ListMapper(0, TagSearchResultMapper(this)),
        )
    }
}
