/*
 * Fetches a JSON layout for each article-layout URL in the activation response and stores its
 * articles for the downloader's item. requestActivation registers it on the Url children of
 * SmartLayoutUrls2, and only when smartLayout2 is enabled. So end runs once per URL while the
 * response is still being parsed. It waits for the request with blockingGet, which holds up
 * parsing until the request ends. Any failure is logged at debug level and dropped, so one bad URL
 * does not stop later ones.
 */
package app.issue.parse

import android.net.Uri
import android.sax.EndTextElementListener
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import app.di2.AppContainer
import io.reactivex.schedulers.Schedulers
import logging.Logger2

class ArticleLayoutUrlListener(val downloader: MyLibraryItemDownloader) : EndTextElementListener {
    override fun end(body: String) {
        downloader.run {
            val item = item
            library.run {
                try {
                    // The service is looked up again for each URL, so each request uses whichever
                    // service is active when its element closes.
                    val service: Service = AppContainer.getInstance().getServiceManager().getActiveService()
                    val apiRequest: ApiRequest = ApiRequest(service, Uri.parse(body)).apply {
                        isPublicationVersion = true
                        isUseCache = false
                    }
                    (apiRequest.execute().subscribeOn(Schedulers.io()).blockingGet() as JsonElement?)?.asJsonObject?.run {
                        // A response without a non-null Pages array stores nothing, and any page
                        // without a non-null Articles array is skipped.
                        if (has("Pages") && !get("Pages").isJsonNull) {
                            get("Pages").asJsonArray.forEach {
                                it.asJsonObject.run {
                                    if (has("Articles") && !get("Articles").isJsonNull) {
                                        asJsonObject.get("Articles").asJsonArray.apply {
                                            // saveArticles runs once per page with only that
                                            // page's array, and every call uses the same item.
                                            articleStore.saveArticles(item, this)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (ex: Throwable) {
                    Logger2.tree.debug(ex)
                }
            }
        }
    }
}
