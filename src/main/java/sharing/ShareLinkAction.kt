/*
 * Shares the bare link for the given article or issue through SharingController, then logs the
 * share.
 */
package sharing

import android.app.Activity
import app.issue.Article
import app.issue.Issue

class ShareLinkAction(private val provider: SharingController,
                      private val activity: Activity,
                      private val article: Article?,
                      private val issue: Issue?)
    : (String) -> Unit {

    override fun invoke(link: String) {
        provider.shareContent(activity, article, issue, link)
        provider.trackShare(article, issue)
    }
}
