/*
 * Handles taps on links. Four fixed pressreader links map to legal URLs from the app
 * configuration, and any other link is opened as given through the navigation controller. target
 * is untyped: onUrlClick needs it to be a Context, and test needs a function.
 */
package app.util2

import android.content.Context
import app.di2.AppContainer
import links.UrlMovementMethod

class UrlClickHandler(private val target: Any) : UrlMovementMethod.OnUrlClickListener, io.reactivex.functions.Predicate<Any> {
    override fun onUrlClick(url: String?) {
        val context = target as Context
        // url must be non-null here, or the !! throws.
        val link: String = url!!
        val appConfiguration = AppContainer.getInstance().appConfiguration
        val resolvedUrl = when (link) {
            "pressreader://privacy" -> appConfiguration.legalUrls.privacyPolicyUrl
            "pressreader://cookie-policy" -> appConfiguration.legalUrls.cookiePolicyUrl
            "pressreader://terms-of-use" -> appConfiguration.legalUrls.termsOfUseUrl
            "pressreader://fair-usage" -> appConfiguration.legalUrls.fairUsageUrl
            else -> link
        }
        AppContainer.getInstance().navigationController.openUrl(context, resolvedUrl)
    }

    // Delegates to the wrapped predicate function
    @Suppress("UNCHECKED_CAST")
    override fun test(t: Any): Boolean = (target as (Any) -> Boolean)(t)
}
