package oq

import app.api.ReportReasons
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonObject
import java.util.concurrent.Callable

/**
 * The abuse report of a reader who was offline when picking the reason: sent when the call runs,
 * with the same ids and the picked reason's action.
 */
class ReportAbuseCall(
    private val which: Int,
    private val service: Service?,
    private val articleId: String?,
    private val commentId: String?,
) : Callable<Any> {
    override fun call(): Any {
        val request = ApiRequest(service, "articlecomments/AbuseReport")
        val body = JsonObject()
        body.addProperty("commentId", commentId)
        body.addProperty("articleId", articleId)
        body.addProperty("action", ReportReasons.actions[which])
        request.body = body.toString()
        return request.post().blockingGet()
    }
}
