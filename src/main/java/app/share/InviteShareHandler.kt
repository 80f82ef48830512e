/*
 * Builds an AppsFlyer invite link for sharing and returns it as a Single. createBookmark
 * configures the generator right away with the brand domain, the article's deep link value and the
 * web deep link from the app's link settings. The link itself is requested only when the Single is
 * subscribed. generateLink then passes the generator's success or error callback on to the
 * emitter.
 */
package app.share

import android.app.Activity
import app.di2.AppContainer
import app.issue.Article
import app.issue.Issue
import com.appsflyer.share.LinkGenerator
import com.appsflyer.share.ShareInviteHelper
import com.evsanor.pressreader.android.core.Service
import io.reactivex.Single
import io.reactivex.SingleEmitter
import sharing.InviteShareProvider
import app.catalog.IssueSource

class InviteShareHandler : InviteShareProvider {
    constructor() {}

    override fun createBookmark(activity: Activity, service: Service,
        article: Article?, issue: Issue?, source: IssueSource?, set: Set<Int>?): Single<String> {
        val config = AppContainer.getInstance().appConfiguration
        val generator = ShareInviteHelper.generateInviteUrl(activity.applicationContext)
        var str = config.getLinkSettings().getBrandDomain()
        generator.setBrandDomain(str)
        // With no article, this parameter is added with a null value.
        generator.addParameter("deep_link_value", article?.deepLinkValue())
        str = config.getLinkSettings().getWebDeepLink()
        generator.addParameter("af_web_dp", str)
        // Each subscription calls generateLink again on the same generator.
        return Single.create { this.generateLink(generator, activity, it)}
    }

    private fun generateLink(generator: LinkGenerator, activity: Activity, emitter: SingleEmitter<String>) {
        // Link results are delivered to the emitter, and the application context is used
        // instead of the activity.
        val listener: LinkGenerator.ResponseListener = object : LinkGenerator.ResponseListener {
            // The generator may hand a null url or error text (see ShareLinkListener); a null
            // url fails the Single.
            override fun onResponse(url: String?) {
                if (url != null) emitter.onSuccess(url) else emitter.onError(Exception("No invite link"))
            }

            override fun onResponseError(error: String?) {
                // A null error text still fails the Single, with an exception whose message is
                // null.
                emitter.onError(Exception(error))
            }
        }
        generator.generateLink(activity.applicationContext, listener)
    }
}
