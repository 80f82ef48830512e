package services

import app.issue.Article
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Single

/** Account actions done straight on a service, without a dialog in between. */
object ServiceHelper {

    // The collection every account has for bookmarks filed without a label.
    private const val READ_LATER = "readlater"

    @JvmStatic
    fun isAuthorized(service: Service): Boolean = service.isAuthorized

    /**
     * Files the article under the account's read-later bookmarks; once the server has it, the
     * article knows it is bookmarked and onSaved runs.
     */
    @JvmStatic
    fun bookmarkArticle(service: Service, article: Article, onSaved: () -> Unit): Single<JsonElement> {
        val request = ApiRequest(service, "collections/$READ_LATER/")
        val body = JsonObject()
        body.addProperty("articleId", article.getId())
        request.setBody(body)
        return request.post().doOnSuccess {
            if (!article.collections.contains(READ_LATER)) {
                article.collections.add(READ_LATER)
            }
            onSaved()
        }
    }
}
