/*
 * Routes purchase and web navigation to an in-app web viewer. openPurchasePage builds a purchase
 * URL from the issue response in params and a signed BUY token, then pushes a viewer for that URL.
 * openUrl wraps a URL under the same WEB_URL bundle key and goes through openWebViewer. Nothing is
 * pushed when the fragment is null.
 */
package app.navigation2

import android.content.Context
import android.os.Bundle
import app.common.ServiceReachability
import app.di.providers.AppConfiguration
import app.signin.TokenSigner
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.oem.fragment.kym.KymWebViewerFragment
import kj.NewspaperProvider
import navigation.ActivityHelper
import screens.ScreenFactory
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale

class PurchaseRouter(
    context: Context,
    appConfiguration: AppConfiguration,
    private val tokenService: TokenSigner,
    private val newspaperProvider: NewspaperProvider,
    serviceManager: ServiceManager,
    serviceReachability: ServiceReachability,
    fragmentFactory: ScreenFactory
) : AppRouter(
    context,
    serviceManager,
    serviceReachability,
    appConfiguration,
    fragmentFactory
) {

    override fun openPurchasePage(fragment: RouterFragment?, params: Bundle?) {
        val r = params?.getParcelable<GetIssuesResponse>("get_issues_result")
        val token = tokenService.encodeOperation(TokenSigner.Operation.BUY)

        val message = Bundle()

        val issueKey = r?.issueKey
        val entry = newspaperProvider.getNewspaper(null, issueKey)
        // The first path segment uses the parent title: parentCid first, then regionalParentCid,
        // otherwise the issue key itself.
        val parent = entry?.parentCid ?: entry?.regionalParentCid ?: issueKey
        val date = r?.issueDate
        // Locale.US keeps the eight-digit yyyyMMdd value in ASCII digits whatever the device
        // locale. A missing response or date leaves dt null, and String.format then writes the
        // text null into the path, as it also does for a null parent or issue key.
        val dt = if ((r != null) && (date != null)) SimpleDateFormat("yyyyMMdd", Locale.US).format(date) else null
        // The token is URL-encoded as UTF-8 so reserved characters stay inside its own path
        // segment.
        val url =
            String.format(
                "https://shop.example/appInterface/appPurchase/%s/%s/%s/%s",
                parent,
                issueKey,
                dt,
                URLEncoder.encode(token, StandardCharsets.UTF_8.toString())
            )

        message.putString("WEB_URL", url)
        fragment?.pushFragment(
            KymWebViewerFragment(message)
        )
    }

    override fun openWebViewer(fragment: RouterFragment?, params: Bundle?) {
        fragment?.pushFragment(
            KymWebViewerFragment(params)
        )
    }

    override fun openUrl(context: Context, url: String) {
        openWebViewer(
            ActivityHelper.ActivityLauncher.getRouterFragment(context),
            Bundle().apply { putString("WEB_URL", url) }
        )
    }
}
