package com.evsanor.pressreader.android.oem.fragment.kym

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout
import app.flow.listeners.ViewActionListener
import reader.BaseFragment

/**
 * A web page (the "WEB_URL" argument: the shop's purchase page, an external link) shown inside the
 * app on a router's stack. Its bar has close, open-in-browser and reload buttons; links stay in
 * the viewer.
 */
class KymWebViewerFragment(args: Bundle? = null) : BaseFragment() {

    init {
        // Like the other screens, the arguments survive recreation through the fragment's own bundle.
        if (args != null) {
            arguments = args
        }
    }

    private var webView: WebView? = null

    private val url: String?
        get() = arguments?.getString("WEB_URL")

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val bar = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(ImageButton(context).apply {
                setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
                setOnClickListener(ViewActionListener(this@KymWebViewerFragment, 1))
            })
            addView(ImageButton(context).apply {
                setImageResource(android.R.drawable.ic_menu_view)
                setOnClickListener(KymClickListener(0, this@KymWebViewerFragment))
            })
            addView(ImageButton(context).apply {
                setImageResource(android.R.drawable.ic_popup_sync)
                setOnClickListener(KymTagClickListener(0, this@KymWebViewerFragment))
            })
        }
        val web = WebView(context).apply {
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
        webView = web
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(web, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val web = webView ?: return
        if (savedInstanceState == null || web.restoreState(savedInstanceState) == null) {
            url?.takeIf { it.isNotEmpty() }?.let { web.loadUrl(it) }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** Back inside the page first; the screen closes once the page has no history left. */
    override fun handleBack(): Boolean {
        val web = webView
        if (web != null && web.canGoBack()) {
            web.goBack()
            return true
        }
        return super.handleBack()
    }

    /** The close button. */
    fun handleClick(view: View?) {
        finishWithTargetController(0)
    }

    companion object {
        /** The page as it is now, in the browser. */
        @JvmStatic
        fun onPrimaryActionClick(fragment: KymWebViewerFragment, view: View) {
            val current = fragment.webView?.url ?: fragment.url ?: return
            fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(current)))
        }

        @JvmStatic
        fun onSecondaryActionClick(fragment: KymWebViewerFragment, view: View) {
            fragment.webView?.reload()
        }
    }
}
