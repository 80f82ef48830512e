/*
 * Turns share links into Android share sheets and analytics events. shareArticle asks the
 * InviteShareProvider for a bookmark link. shareContent then builds a subject and text from the
 * article or issue and hands them to launchShareChooser, and trackShare logs the share. The action
 * classes in this package call shareContent and trackShare directly with links they already hold.
 */
package sharing

import analytics.Analytics2
import analytics.AnalyticsEvent.ContentType
import android.app.Activity
import androidx.core.app.ShareCompat
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.core.Service
import java.text.SimpleDateFormat
import java.util.Locale
import app.issue.Article
import app.issue.Issue
import kj.NewspaperProvider

class SharingController(val sharingUseCase: InviteShareProvider,
                        val newspaperProvider: NewspaperProvider,
                        val analyticsTracker: Analytics2) {

    fun shareArticle(activity: Activity,
                     service: Service,
                     article: Article) {

        val issue = article.issue

        // A failed bookmark ends the share without a chooser. The text is the summary, a blank line, then the
        // link, with an empty summary when there is none.
        sharingUseCase.createBookmark(activity, service, article, issue, null, null)
                .subscribe({ link ->
                    val message = if (article.getSummary(true) != null) article.getSummary(true).text else ""
                    shareContent(activity, article, article.issue, String.format("%s\n\n%s", message, link))
                    trackShare(article, article.issue)
                }, { })
    }

    fun shareContent(activity: Activity,
                     article: Article?,
                     issue: Issue?,
                     bundle: String) {

        // An explicit issue wins; otherwise the article's own issue is used, so an article passed
        // alone still gets an issue heading.
        val justIssue = issue ?: article?.issue

        // This value becomes the chooser subject, not the text. It is the article summary when
        // there is an article, else the issue title and date in MMM d yyyy form, else empty.
        val shareMessage: String? = when {
            article != null -> {
                if (article.getSummary(true) != null) article.getSummary(true).text else ""
            }
            justIssue != null -> {
                val name = justIssue.titleName
                val format = SimpleDateFormat("MMM d yyyy", Locale.getDefault())
                val publicationDate = format.format(justIssue.date)
                String.format("%s %s", name, publicationDate)
            }
            else -> {
                ""
            }
        }

        // The text starts with the issue title and the date in the date_format_1 pattern, then a
        // blank line. Without an issue the prefix is empty; the passed link or message follows it.
        val justSubject = if (justIssue != null) {
            val name = justIssue.titleName
            val pattern = activity.getString(R.string.date_format_1)
            val publicationDate = justIssue.formatDate(pattern, Locale.getDefault())
            String.format("%s %s\n\n", name, publicationDate)
        } else {
            ""
        }

        launchShareChooser(activity, shareMessage, justSubject + bundle)
    }

    /**
     * Sends a text/plain intent through the system chooser, titled with the system_sharing string.
     */
    fun launchShareChooser(activity: Activity, subject: String?, bundle: String) {
        ShareCompat.IntentBuilder(activity)
                .setText(bundle)
                .setSubject(subject)
                .setType("text/plain")
                .setChooserTitle(activity.getString(R.string.system_sharing))
                .startChooser()
    }

    /**
     * An article is logged by its slug. An issue is logged by the slug of the entry found for its
     * cid, or by the cid when none is found. With neither, nothing is logged.
     */
    fun trackShare(article: Article?, issue: Issue?) {
        if (article != null) {
            analyticsTracker.logShare(ContentType.Article, article.slug)
        } else if (issue != null) {
            val issueSlug = issue.cid
            val entry = newspaperProvider.findEntry(null, issueSlug)

            if (entry != null) {
                analyticsTracker.logShare(ContentType.Issue, entry.slug)
            } else {
                analyticsTracker.logShare(ContentType.Issue, issue.cid)
            }
        }
    }
}
