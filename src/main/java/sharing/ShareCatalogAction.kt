/*
 * Shares an issue from a slug-and-link pair. It looks up a catalog entry to get a name, builds an
 * Issue, opens the share chooser and logs an issue share.
 */
package sharing

import analytics.AnalyticsEvent.ContentType
import android.app.Activity
import android.text.TextUtils
import app.di2.AppContainer
import app.issue.Issue

class ShareCatalogAction(private val provider: SharingController,
                         private val activity: Activity) : (Pair<String, String>) -> Unit {

    override fun invoke(bundle: Pair<String, String>) {
        val issueSlug = bundle.first
        val link = bundle.second
        // Only the first four characters of a non-empty slug are passed to findEntry; an empty
        // slug is passed as null.
        val year = if (!TextUtils.isEmpty(issueSlug)) {
            issueSlug.substring(0, 4)
        } else {
            null
        }
        val entry = AppContainer.instance().newspaperProvider().findEntry(null, year)
        // When no entry is found, the Issue gets an empty name.
        val name = if (entry != null) entry.name else ""
        val issue = Issue(issueSlug, name)
        provider.shareContent(activity, null, issue, link)
        // The share is logged with an empty slug instead of going through trackShare.
        provider.analyticsTracker.logShare(ContentType.Issue, "")
    }
}
