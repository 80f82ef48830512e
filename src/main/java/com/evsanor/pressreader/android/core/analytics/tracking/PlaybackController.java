package com.evsanor.pressreader.android.core.analytics.tracking;

import android.os.SystemClock;

import analytics.Analytics2;
import app.client.android.base.core.stats.reading.tracking.ReadingMapTracker;
import com.evsanor.pressreader.android.core.analytics.tracking.session.PlaybackSession;
import com.evsanor.pressreader.android.core.analytics.tracking.session.PlaybackSource;

/**
 * Times the listening of the current session (start / pause / resume) and reports each item heard
 * when the session is closed.
 */
public final class PlaybackController {

    public final PlaybackSource source;
    public final Analytics2 analytics;
    /** The open session; a PlaybackSession, or null before the first item. */
    public Object session;
    /** A flow list's report of the articles it shows, sent with their time on screen at reset. */
    public app.client.base.core.services.analytics.tracking.tasks.ReadingReport report;
    private long startedAt = -1;
    private long listenedMs;

    public PlaybackController(PlaybackSource source, Analytics2 analytics) {
        this.source = source;
        this.analytics = analytics;
    }

    public void start() {
        listenedMs = 0;
        startedAt = SystemClock.elapsedRealtime();
    }

    public void pause() {
        if (startedAt >= 0) {
            listenedMs += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public void resume() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    /** Sends the current report with the time it was on screen, and starts timing from zero. */
    public void reset() {
        pause();
        if (report != null && analytics != null) {
            for (app.client.base.core.services.analytics.tracking.tasks.ReadingReport.Entry entry : report.entries) {
                analytics.trackEvent(source.name, "Read",
                        entry.trackingId == null ? entry.articleId : entry.trackingId, (int) (listenedMs / 1000));
            }
        }
        report = null;
        listenedMs = 0;
    }

    // Time spent loading is not time on screen.
    public void onLoadingStarted() {
        pause();
    }

    public void onLoadingFinished() {
        resume();
    }

    public void closeSession() {
        pause();
        if (session instanceof PlaybackSession && analytics != null) {
            for (PlaybackSession.Entry entry : ((PlaybackSession) session).entries) {
                analytics.trackEvent(source.name, "Listen", entry.contentId == null ? "" : entry.contentId, (int) (listenedMs / 1000));
            }
        }
        session = null;
        listenedMs = 0;
    }

    public void finish() {
        closeSession();
    }

    /**
     * The article pager's form: its tracker (a ReadingMapTracker) holds what was read of the
     * article left; commit reports each entry with the time spent reading and clears it.
     */
    public Object tracker;

    public void stop() {
        pause();
    }

    public void commit() {
        pause();
        if (tracker instanceof ReadingMapTracker && analytics != null) {
            for (ReadingMapTracker.Entry entry : ((ReadingMapTracker) tracker).entries) {
                analytics.trackEvent(source.name, "Read", entry.key == null ? "" : entry.key, (int) (listenedMs / 1000));
            }
        }
        if (tracker instanceof ReadingMapTracker) {
            ((ReadingMapTracker) tracker).entries.clear();
        }
        listenedMs = 0;
    }
}
