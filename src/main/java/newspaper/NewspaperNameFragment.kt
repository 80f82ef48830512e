package newspaper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import app.di2.AppContainer
import com.evsanor.arkansas.android.R
import reader.BaseFragment

/**
 * An edition with a map of its titles (the settings' mapUrl) shows that page, where the reader
 * picks a title by name, instead of asking to sign in.
 */
class NewspaperNameFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_web_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val web = view.findViewById<WebView>(R.id.web_map)
        // Links of the map stay in this view.
        web.webViewClient = WebViewClient()
        web.loadUrl(AppContainer.getInstance().appConfiguration.settings.mapUrl)
    }

    override fun handleBack(): Boolean {
        val web = view?.findViewById<WebView>(R.id.web_map) ?: return false
        if (web.canGoBack()) {
            web.goBack()
            return true
        }
        return false
    }
}
