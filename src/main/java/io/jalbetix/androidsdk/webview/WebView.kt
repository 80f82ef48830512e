/*
 * Android WebView with JavaScript enabled. It loads a generated HTML page with one script tag per
 * module, and once the client reports the page as loaded it evaluates an array of module keys and
 * then runs the caller's callback. The page title is set from label through JavaScript, and every
 * text-selection action mode is replaced with SelectionActionMode.
 */
package io.jalbetix.androidsdk.webview

import android.content.Context
import android.os.Handler
import android.view.ActionMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import loader.ModuleLoader
import modules.WebModule
import org.json.JSONObject
import webclient.ModuleWebViewClient
import webclient.SelectionActionMode
import webclient.WebViewTemplate

public class WebView(context: Context, private val webViewClient: ModuleWebViewClient) :
    android.webkit.WebView(context) {

    internal var tapGestureListener: ((Float, Float) -> Unit)? = null
    internal var pinchGestureListener: ((String, Double) -> Unit)? = null

    init {
        val density = resources.displayMetrics.density

        settings.javaScriptEnabled = true
        setWebViewClient(webViewClient)

        setTitle(WebView::class.simpleName)
    }

    /**
     * This is initialized only after the init block has run, so the init block passes the class
     * name directly.
     */
    internal var label: String? = WebView::class.simpleName

    /**
     * Load custom modules in the WebView and call callback on finish
     * @param modules Modules array contains module scriptUrl and module key.
     * @param callback Completion handler
     */
    public fun loadWithModules(modules: List<WebModule>, callback: () -> Unit) {
        val scripts = modules.map { "<script src=\"${WebModule.moduleKey(it)}\"></script>" }
        val stringModules = modules.joinToString(",") { module -> "\"${module.key}\"" }
        // For modules keyed a and b this yields ["a","b"]. The script tags use moduleKey, while
        // this array uses key.
        val script = "[" + stringModules + ']'

        // Runs once when the page has finished loading and then unregisters itself
        fun onLoadedListener() {
            setTitle(label)
            GlobalScope.launch(Dispatchers.Main) {
                evaluateJavascript(script) { callback() }
            }
            webViewClient.pageLoaded.listeners.remove(::onLoadedListener)
        }

        // Registered before the load starts, so the page-loaded event of this load reaches the
        // listener.
        webViewClient.pageLoaded.listeners.add(::onLoadedListener)

        // Drops cached resources and history from earlier pages before each load.
        clearCache(true)
        clearHistory()

        loadDataWithBaseURL(
            "https://loader.example/Runtime/WebView/",
            WebViewTemplate.prefix + "\n" + scripts.joinToString("\n") + "\n" + WebViewTemplate.suffix,
            "text/html",
            "utf8",
            null,
        )
    }

    public fun setPinchGestureListener(listener: (String, Double) -> Unit) {
        pinchGestureListener = listener
    }

    public fun setTapGestureListener(listener: (Float, Float) -> Unit) {
        tapGestureListener = listener
    }

    public fun setTitle(title: String?) {
        // quote turns the title into an escaped JavaScript string literal; a null title becomes
        // the text null through toString.
        val script = "document.title=" + JSONObject.quote(title.toString())
        // Posted to the main looper, so this can be called from any thread.
        Handler(context.mainLooper).post { evaluateJavascript(script, null) }
    }

    override fun startActionMode(callback: ActionMode.Callback?): ActionMode =
        super.startActionMode(SelectionActionMode())

    override fun startActionMode(callback: ActionMode.Callback?, type: Int): ActionMode =
        super.startActionMode(SelectionActionMode(), type)

    public companion object {
        val moduleCache = HashMap<String, HashMap<String, ModuleLoader.LoadResult>>()
    }
}
