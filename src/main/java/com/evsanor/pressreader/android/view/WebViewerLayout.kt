package com.evsanor.pressreader.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * The page area of the in-app web viewer: a web view that loads an address, an HTML string or an
 * HTML raw resource, and reports loading start, progress and the page's title to its listener.
 */
class WebViewerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface Listener {
        fun onStart()
        fun onProgress(progressIn: Int)
        fun onTitle(title: String)
    }

    private var listener: Listener? = null

    @SuppressLint("SetJavaScriptEnabled")
    val webView: WebView = WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                listener?.onProgress(newProgress)
            }

            override fun onReceivedTitle(view: WebView, title: String?) {
                title?.let { listener?.onTitle(it) }
            }
        }
    }

    /** The address the page shows now (after its own redirects and links), or null. */
    val url: String?
        get() = webView.url

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun loadExternalResource(url: String) {
        listener?.onStart()
        webView.loadUrl(url)
    }

    fun loadContent(content: String) {
        listener?.onStart()
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
    }

    /** An HTML raw resource (legal texts and the like shipped with the app); 0 loads nothing. */
    fun loadInternalResource(resId: Int) {
        if (resId == 0) {
            return
        }
        loadContent(resources.openRawResource(resId).bufferedReader().use { it.readText() })
    }
}
