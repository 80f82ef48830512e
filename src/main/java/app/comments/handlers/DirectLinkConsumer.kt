/*
 * Handles the arrival of a JSON result by hiding the thread view's progress and starting a second
 * request, for the article's direct link. The GET response is mapped through CommentIdParams built
 * from the comment's linkId. It is fetched on the IO scheduler, delivered on the main thread, and
 * the observer is added to the view's viewScope.
 */
package app.comments.handlers

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import io.reactivex.internal.operators.single.SingleMap
import app.articledetails.ThrowableLogConsumer
import reader.ViewRefresher
import tq.Comment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.api.CommentIdParams
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.ConsumerSingleObserver

class DirectLinkConsumer(
    private val view: BaseCommentsThreadView,
    private val comment: Comment
): Consumer<JsonElement?> {

    override fun accept(jsonElement: JsonElement?) {
        view.hideProgress()
        val host = view.host
        val articleId = view.article.id
        val linkId = comment.linkId
        // The article id goes into the URL path, while linkId only shapes how the response is
        // mapped.
        val request = SingleMap(
            ApiRequest(host, "v1/articles/$articleId/directlink/").get(),
            CommentIdParams(linkId)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Failures go to ThrowableLogConsumer. Only success reaches ViewRefresher.
        val observer = ConsumerSingleObserver(ViewRefresher(2, view), ThrowableLogConsumer())
        request.subscribe(observer)
        view.viewScope.add(observer)
    }
}
