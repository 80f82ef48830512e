package app.client.android.base.core.stats.reading.tracking;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reader read of the articles paged through since the last commit: for each article the
 * part read (from and to, 0..1) and the pace. The pager's PlaybackController reports and clears
 * the entries when the reader leaves an article.
 */
public final class ReadingMapTracker {

    public final List<Entry> entries = new ArrayList<>();

    public Entry track(String key, float from, float to, float rate, boolean complete, String id, String type) {
        Entry entry = new Entry(key, from, to, rate, complete, id, type);
        entries.add(entry);
        return entry;
    }

    public static final class Entry {
        public final String key;
        public final float from;
        public final float to;
        public final float rate;
        public final boolean complete;
        public final String id;
        public final String type;

        Entry(String key, float from, float to, float rate, boolean complete, String id, String type) {
            this.key = key;
            this.from = from;
            this.to = to;
            this.rate = rate;
            this.complete = complete;
            this.id = id;
            this.type = type;
        }
    }
}
