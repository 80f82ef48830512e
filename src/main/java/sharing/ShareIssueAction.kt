/*
 * Shares text made of the message, a blank line and the link, then logs the share. For example,
 * "Hi" and link L become "Hi\n\nL".
 */
package sharing

import android.app.Activity
import app.issue.Article
import app.issue.Issue

class ShareIssueAction(private val provider: SharingController,
                       private val activity: Activity,
                       private val article: Article?,
                       private val issue: Issue?,
                       private val message: String)
    : (String) -> Unit {

    override fun invoke(link: String) {
        val text = String.format("%s\n\n%s", message, link)
        provider.shareContent(activity, article, issue, text)
        provider.trackShare(article, issue)
    }
}
