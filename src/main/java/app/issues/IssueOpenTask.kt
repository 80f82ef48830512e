/*
 * Runs the side effects of opening an issue when it is called. It tracks the open in analytics,
 * subscribes issue profile handling, and increments a persisted open counter that reports the
 * tenth open once.
 */
package app.issues

import app.di2.AppContainer
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileErrorConsumer
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.analytics.customprofiles.IssueProfileHandler
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileErrorLogger
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileConsumer
import logging.Logger2
import java.util.concurrent.Callable

class IssueOpenTask(val issueView: NewspaperView) : Callable<Unit> {

    override fun call() {
        val analytics = issueView.analytics
        analytics.trackIssueOpened(issueView, issueView.issueHolder)


        val issue = issueView.issueHolder.getIssue()
        // Profile errors reach ProfileErrorLogger instead of propagating out of call().
        issueView.customProfilesProvider.getProfiles(issue)
            .subscribe(ProfileConsumer(0, IssueProfileHandler(issue)), ProfileErrorConsumer(1, ProfileErrorLogger(Logger2)))


        val manager = AppContainer.getInstance().subscriptionProvider
        // The counter lives in statsPreferences, so it keeps counting across launches. apply
        // writes it asynchronously.
        var openCount = manager.statsPreferences.getInt("issue_opens_count", 0)
        ++openCount
        manager.statsPreferences.edit().putInt("issue_opens_count", openCount).apply()
        // On the tenth open the flag is still false, so trackTenthOpen fires and the flag is set.
        // Opens 11 and later see the flag and skip the report.
        if (openCount >= 10) {
            manager.apply {
                if (!statsPreferences.getBoolean("issue_10_opens", false)) {
                    analytics.trackTenthOpen()
                    statsPreferences.edit().putBoolean("issue_10_opens", true).apply()
                }
            }
        }
    }

}
