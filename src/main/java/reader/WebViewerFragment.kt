/*
 * Shows web content inside a fragment, and reads what to load from its arguments: an external URL
 * first, then inline content, then a bundled resource id. onCreateView builds the view, wires load
 * progress and the page title to a progress bar and the activity title, and installs one of two
 * WebViewClients. The choice depends on EXTRA_HANDLE_AUTH. In auth mode, app deep links that carry
 * a provider start that provider's sign-in. The pending sign-in task is cancelled when the view is
 * destroyed. Subclasses can claim URLs first through handleAdditionalParams.
 */
package reader

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.view.WebViewerLayout
import logging.Logger2 as Logger
import app.account.providers.AuthAccount
import session.CurrentSession
import io.reactivex.disposables.CompositeDisposable
import app.di2.AppContainer

open class WebViewerFragment(
    args: Bundle? = null,
) : BaseFragment(args) {

    /**
     * These are argument keys read in onCreateView. EXTRA_URL also decides whether the
     * open-externally menu item is shown.
     */
    companion object {
        const val EXTRA_URL = "WEB_URL"
        const val EXTRA_WEB_CONTENT = "WEB_CONTENT"
        const val EXTRA_HANDLE_AUTH = "HANDLE_AUTH"
        const val EXTRA_RESOURCE_ID = "WEB_RESOURCE_ID"
        const val EXTRA_TITLE_ID = "WEB_TITLE_ID"
    }

    /**
     * Holds cancel actions for sign-in tasks started from links. It is cleared in onDestroyView.
     */
    private val subscriptions = CompositeDisposable()
    var webViewerLayout: WebViewerLayout? = null
    /**
     * This is set from EXTRA_HANDLE_AUTH in onCreateView. Until then it is false, so activity
     * results that arrive earlier are not passed to the session provider.
     */
    private var handleAuth = false

    /**
     * An overriding layout must still contain R.id.progress, because the listener below uses it
     * without a null check.
     */
    open fun getLayoutResId(): Int {
        return R.layout.pr_web_viewer
    }

    open fun updateNavigationButtonsState() {}

    /**
     * Called for each URL load that the WebView offers to the app. Returning true marks the URL as
     * handled, and the WebView does not load it.
     */
    open fun handleAdditionalParams(uri: Uri): Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (handleAuth) {
            AppContainer.getInstance().sessionProvider.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity?.menuInflater?.inflate(R.menu.pr_web_viewer, menu)
        // The item is shown only when an EXTRA_URL argument was given. The action itself opens the
        // layout's current URL.
        menu.findItem(R.id.menu_open_external).isVisible = !TextUtils.isEmpty(getArgs().getString(EXTRA_URL))
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedViewState: Bundle?): View? {
        val view = inflater.inflate(getLayoutResId(), container, false)

        val progress = view.findViewById<ProgressBar>(R.id.progress)

        webViewerLayout = view.findViewById(R.id.webview)
        webViewerLayout?.setListener(object : WebViewerLayout.Listener {

            override fun onStart() {
                progress.visibility = View.VISIBLE
                progress.isIndeterminate = true
            }

            // The first progress event switches the bar from spinning to a filled bar, and the bar
            // is hidden at 100.
            override fun onProgress(progressIn: Int) {
                if (progress.isIndeterminate) {
                    progress.isIndeterminate = false
                }
                progress.progress = progressIn
                if (progressIn == 100) {
                    progress.visibility = View.GONE
                }
            }

            override fun onTitle(title: String) {
                (activityAsBase)?.title = title
                // A title also hides the bar. For example, if the title arrives at 80 percent, the
                // bar disappears before reaching 100.
                progress.visibility = View.GONE
            }
        })


        val url = getArgs().getString(EXTRA_URL)
        Logger.tag("DEBUGDEBUG")
        Logger.log("Opening URL: $url")
        val content = getArgs().getString(EXTRA_WEB_CONTENT)
        handleAuth = getArgs().getBoolean(EXTRA_HANDLE_AUTH, false)
        val titleId = getArgs().getInt(EXTRA_TITLE_ID, 0)

        if (titleId != 0) {
            // This getString is the format overload, so app_name is passed as a format argument,
            // not as a fallback. The title is the string for titleId.
            activityAsBase?.let { a ->
                a.title = a.getString(titleId, a.getString(R.string.app_name))
            }
        }

        // A non-empty URL wins over content. With neither, the resource id is loaded, and it is 0
        // when the argument is absent.
        if (!url.isNullOrEmpty()) {
            webViewerLayout?.loadExternalResource(url)
        } else if (!content.isNullOrEmpty()) {
            webViewerLayout?.loadContent(content)
        } else {
            webViewerLayout?.loadInternalResource(getArgs().getInt(EXTRA_RESOURCE_ID, 0))
        }

        activityAsBase?.run {
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
        }

        // Only one client is installed. In auth mode onPageStarted is not overridden, so
        // updateNavigationButtonsState is not called when a page starts.
        val webView = if (handleAuth) {
            webViewerLayout?.webView?.also { webView ->
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        val uri = Uri.parse(url)
                        if (handleAdditionalParams(uri)) {
                            return true
                        }
                        // A link counts as an app link only when both its host and its scheme
                        // equal the app's deeplink_host and scheme strings.
                        if (AppContainer.getInstance().context.getString(R.string.deeplink_host) == uri.host && AppContainer.getInstance().context.getString(R.string.scheme) == uri.scheme) {
                            val provider = uri.getQueryParameter("provider")
                            // An app link without a provider falls through to false, and the
                            // WebView loads it. A link with a provider is consumed even when no
                            // account or current service is found.
                            if (!TextUtils.isEmpty(provider)) {
                                // The provider name is looked up in the map returned for
                                // manageAccount. The nullable cast lets an unknown provider give
                                // null.
                                val account = AppContainer.getInstance().sessionProvider.providers("manageAccount")[provider] as AuthAccount?
                                if (account != null) {
                                    // The third argument is true when the service is not
                                    // anonymous. A returned task is wrapped in a Disposable, so
                                    // clearing subscriptions cancels it.
                                    CurrentSession.getService()?.let { service ->
                                        account.signIn(
                                            requireActivity(),
                                            service,
                                            !service.isAnonymous(),
                                            null,
                                            ProviderLoginCallback(service, this@WebViewerFragment, account.id)
                                        )?.let { task -> subscriptions.add(io.reactivex.disposables.Disposables.fromAction { task.cancel() }) }
                                    }
                                }
                                return true
                            }
                        }
                        return false
                    }
                }
            }

        } else {
            webViewerLayout?.webView?.also { webView ->
                webView.webViewClient = object : WebViewClient() {

                    override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
                        updateNavigationButtonsState()
                    }

                    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                        return handleAdditionalParams(Uri.parse(url))
                    }
                }
            }

        }

        return view
    }

    /** Closes the page: off its router's stack (the sign-in callbacks close it once done). */
    fun finish() = finishWithTargetController(0)

    /**
     * A null activity makes the comparison true, so a fragment with no activity counts as
     * finishing.
     */
    fun isFinishing(): Boolean = isRemoving || activity?.isFinishing != false

    override fun onDestroyView() {
        // Cancels pending sign-in tasks before the view is torn down.
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button closes the page, the same way the sign-in callbacks do.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.menu_open_external) {
            // With no current URL, the item is not consumed here and goes to super.
            if (!TextUtils.isEmpty(webViewerLayout?.url)) {
                try {
                    startActivity(
                        Intent(Intent.ACTION_VIEW).apply {
                            data = Uri.parse(webViewerLayout?.url)
                        })
                } catch (ex: ActivityNotFoundException) {
                    Logger.d(ex)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
