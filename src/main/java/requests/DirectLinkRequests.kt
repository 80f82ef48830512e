package requests

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Single

/**
 * The server requests behind a shared link of pages: the link of a page set the server already
 * has, and the making of a new page set from some pages of an issue.
 */
object DirectLinkRequests {

    /** The link answer of the page set sourceId, as the server sends it. */
    fun forSource(service: Service, sourceId: String): Single<JsonElement> =
            ApiRequest(service, "v1/pagesets/$sourceId/directlink/").get()

    /**
     * Makes a page set of the given pages of the issue; the answer names the new set (its id).
     * With no pages the set is the whole issue.
     */
    fun forPages(service: Service, issueId: String?, pageIndices: Set<Int>?): Single<JsonElement> {
        val pages = JsonArray()
        pageIndices?.sorted()?.forEach { pages.add(it) }
        val body = JsonObject()
        body.add("pages", pages)
        val request = ApiRequest(service, "v1/issues/$issueId/pagesets")
        request.setBody(body)
        return request.post()
    }
}
