package com.evsanor.pressreader.android.core.analytics.tracking.session;

/** What a listening session plays from: a name for analytics and its kind. */
public final class PlaybackSource {
    public final String name;
    public final int type;

    public PlaybackSource(String name, int type) {
        this.name = name;
        this.type = type;
    }
}
