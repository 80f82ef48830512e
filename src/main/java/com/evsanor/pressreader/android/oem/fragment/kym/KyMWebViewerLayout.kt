package com.evsanor.pressreader.android.oem.fragment.kym

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import app.di2.AppContainer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import web.ViewerPage
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * A web page embedded in a screen (the home and explore banners, the order page, the library
 * header). The page's HTML is fetched in the background from the build's web address and shown
 * only once it arrived; without an address or on failure the view stays hidden.
 */
class KyMWebViewerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    // Set by KyMWebViewerLayout_MembersInjector; ads shown around the page are built by it.
    @JvmField
    var advertisementFramework: advertising.AdvertisementViewBuilder? = null

    private val disposables = CompositeDisposable()

    // The web view's user agent, read on the UI thread before a background fetch.
    @Volatile
    private var userAgent: String? = null

    fun loadPageContent(page: ViewerPage) = loadPageContent(page, null, 0)

    /** A title's page (the order page of the details screen): the page's address names the title's cid. */
    fun loadPageContent(page: ViewerPage, entry: com.evsanor.pressreader.android.core.catalog.CatalogEntry?, position: Int) {
        val query = entry?.cid?.let { "?cid=" + android.net.Uri.encode(it) + if (position > 0) "&position=$position" else "" }.orEmpty()
        val pages = AppContainer.getInstance().getAppConfiguration().settings.baseUrl
        if (pages.isEmpty()) {
            visibility = View.GONE
            return
        }
        userAgent = settings.userAgentString
        disposables.add(
            io.reactivex.Single.fromCallable { loadContent(page, this, pages, query) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ html ->
                    loadDataWithBaseURL(pages, html, "text/html", "UTF-8", null)
                    visibility = View.VISIBLE
                }, { visibility = View.GONE })
        )
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    companion object {
        /** The page's HTML: each page lives under the web address by its lower-case name. */
        @JvmStatic
        @JvmOverloads
        fun loadContent(page: ViewerPage, layout: KyMWebViewerLayout, pages: String, query: String = ""): String {
            val base = if (pages.endsWith("/")) pages else "$pages/"
            return fetchContent(layout, base + page.name.lowercase() + query)
        }

        /** Reads [url] with the user agent of [layout]'s web view, so the server answers as it would to the page itself. */
        @JvmStatic
        @Throws(IOException::class)
        fun fetchContent(layout: KyMWebViewerLayout, url: String): String {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.setRequestProperty("User-Agent", layout.userAgent ?: layout.settings.userAgentString)
                if (connection.responseCode !in 200..299) {
                    throw IOException("HTTP ${connection.responseCode} for $url")
                }
                return connection.inputStream.bufferedReader().use { it.readText() }
            } finally {
                connection.disconnect()
            }
        }

        // The bodies of the lambdas the Rx callbacks of this screen were compiled from.
        @JvmStatic
        fun applyFunction(function: Function1<Any?, Any?>, input: Any?): Any? = function.invoke(input)

        @JvmStatic
        fun invokeWith(function: Function1<Any?, Any?>, input: Any?) {
            function.invoke(input)
        }

        @JvmStatic
        fun invokeCallback(function: Function1<Any?, Any?>, result: Any?) {
            function.invoke(result)
        }
    }
}
