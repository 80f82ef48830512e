package app.client.android.base.core.stats.reading.tracking;

import com.evsanor.pressreader.android.core.analytics.tracking.session.PlaybackSource;

/**
 * The source the article pager's reading sessions are reported under; one for the whole app.
 */
public final class ReadingStatsReporter {

    private static final PlaybackSource INSTANCE = new PlaybackSource("Articles", 1);

    private ReadingStatsReporter() {
    }

    public static PlaybackSource getInstance() {
        return INSTANCE;
    }
}
