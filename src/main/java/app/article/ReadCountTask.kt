/*
 * Runs when the pager's read timer fires. It adds one to the stored read count and reports the
 * ten- and thirty-read milestones to analytics once each. It then marks the view model so its
 * timer is not started again.
 */
package app.article

import app.di2.AppContainer

class ReadCountTask(val viewModel: ArticlePagerViewModel) : io.reactivex.functions.Action {

    override fun run() {
        val userSettings = AppContainer.getInstance().subscriptionProvider
        val subscriptionPrefs = userSettings.preferences
        // A missing key reads as 0, so the first read stores 1.
        var readCount = subscriptionPrefs.getInt("article_reads_count", 0)
        readCount += 1
        subscriptionPrefs.edit().putInt("article_reads_count", readCount)
            .apply()
        val prefs = userSettings.preferences
        // Each milestone is reported only once
        if (readCount >= 30 && !prefs.getBoolean(
                "article_30_reads", false
            )
        ) {
            // Since the count rises by one per run, the tenth read reports the 10 milestone before
            // the 30 check can pass.
            viewModel.analyticsService.onThirtyArticlesRead()
            prefs.edit().putBoolean("article_30_reads", true)
                .apply()
        } else if (readCount >= 10 && !prefs
                .getBoolean(
                    "article_10_reads",
                    false
                )
        ) {
            viewModel.analyticsService.onTenArticlesRead()
            prefs.edit().putBoolean("article_10_reads", true)
                .apply()
        }
        // startReadingTimer returns early once this is true, so each view model adds at most one
        // read.
        viewModel.isReadCountIncremented = true
    }
}
