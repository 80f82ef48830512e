/*
 * Reads the "issue" string from a JSON object, runs a synchronous IssueInfo/GetIssueInfo/ request
 * with it and returns the raw result. A missing "issue" key throws.
 */
package app.articlepreview

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest

class IssueInfoFetcher(val service: Service) : Function1<JsonElement, Any?> {
    override fun invoke(jsonElement: JsonElement): Any? {
        val issueId = jsonElement.asJsonObject.get("issue").asString
        val request = ApiRequest(service,  "IssueInfo/GetIssueInfo/")
        request.addParam("issue", issueId)

        return request.execute()
    }
}
