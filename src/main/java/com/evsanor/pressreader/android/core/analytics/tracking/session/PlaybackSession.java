/*
 * Collects the items heard in one listening session, in the order they are added. addEntry builds
 * each entry and returns it, so the caller can update its progress later. The playback
 * controller's closeSession reports every entry under its content id, then drops the session.
 */
package com.evsanor.pressreader.android.core.analytics.tracking.session;

import java.util.ArrayList;
import java.util.List;

/** The items heard in one listening session, each with how much of it was heard. */
public final class PlaybackSession {

    /**
     * Entries keep insertion order, and adding the same item twice gives two entries.
     */
    public final List<Entry> entries = new ArrayList<>();

    public Entry addEntry(String contentId, float start, float end, float rate, boolean auto, String language, String sourceName) {
        Entry entry = new Entry(contentId, start, end, rate, auto, language, sourceName);
        entries.add(entry);
        return entry;
    }

    public static final class Entry {
        public final String contentId;
        public final float start;
        public final float end;
        public final float rate;
        public final boolean auto;
        public final String language;
        public final String sourceName;
        /** Share of the item heard, 0..1. */
        public float progress;

        /**
         * Package-private, so code outside this package gets entries only from addEntry, which
         * also puts them in the list.
         */
        Entry(String contentId, float start, float end, float rate, boolean auto, String language, String sourceName) {
            this.contentId = contentId;
            this.start = start;
            this.end = end;
            this.rate = rate;
            this.auto = auto;
            this.language = language;
            this.sourceName = sourceName;
        }
    }
}
