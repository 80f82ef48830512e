package app.articles

import app.api.ArticleRequests
import app.di2.AppContainer
import app.issue.Article
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLEncoder

/**
 * Keeping single articles (text and layout as the server sends them) on the device, for reading
 * without a connection.
 */
object ArticleDownloads {

    /**
     * Only a signed-in account whose service the server lets keep content offline may download
     * articles; the others are offered the store instead.
     */
    @JvmStatic
    fun isSupported(service: Service): Boolean = service.isLoggedIn && service.isOfflineAllowed

    /**
     * Fetches the article with its text and writes it under the app's files, one file per article
     * key (a second download replaces the first). onStart runs on the subscriber's thread when the
     * request starts, so the screen can show the row as downloading.
     */
    @JvmStatic
    fun download(service: Service, article: Article, onStart: Consumer<in Disposable>): Completable =
        ArticleRequests.articleRequest(service, setOf(article.getKey()), "text", null)
            .subscribeOn(Schedulers.io())
            .doOnSubscribe(onStart)
            .flatMapCompletable { json ->
                Completable.fromAction {
                    val file = fileOf(article)
                    file.parentFile?.mkdirs()
                    file.writeText(json.toString())
                }
            }

    private fun fileOf(article: Article): File {
        val dir = File(AppContainer.getInstance().context.filesDir, "downloaded_articles")
        return File(dir, URLEncoder.encode(article.getKey(), "UTF-8") + ".json")
    }
}
