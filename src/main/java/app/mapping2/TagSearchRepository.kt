package app.mapping2

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import fw.DirectLinkRequest

class TagSearchRepository(val options: IntHolder) {

    /**
     * Offset, query and options.value are all sent as string parameters, so the page size is set
     * here rather than by the caller.
     */
    fun searchTags(offset: Int, service: Service, query: String): DirectLinkRequest {
        val url = ApiRequest(service, "personalization/v1/tags/search").apply {
            addParameter("query", query)
            addParameter("offset", offset.toString())
            addParameter("limit", options.value.toString())
        }.build()
        return DirectLinkRequest(
            url,
            TagSearchMapFunction(0, TagSearchResultMapper(this)),
        )
    }
}
