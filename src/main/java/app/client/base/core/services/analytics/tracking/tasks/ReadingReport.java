package app.client.base.core.services.analytics.tracking.tasks;

import java.util.ArrayList;
import java.util.List;

/**
 * What a flow list showed when its scrolling stopped: one entry per visible article, with how much
 * of its text the card showed and how much of the list's height it took. The list's tracker sends
 * it with the time it stayed on screen.
 */
public final class ReadingReport {

    public static final class Entry {
        public final String articleId;
        public final int page;
        // Share of the article's text the card showed (0..1).
        public final float readRatio;
        // Share of the list's height the card covered.
        public final float visibleRatio;
        public final boolean opened;
        public final String trackingId;
        public final String trackingTitle;

        Entry(String articleId, int page, float readRatio, float visibleRatio, boolean opened,
              String trackingId, String trackingTitle) {
            this.articleId = articleId;
            this.page = page;
            this.readRatio = readRatio;
            this.visibleRatio = visibleRatio;
            this.opened = opened;
            this.trackingId = trackingId;
            this.trackingTitle = trackingTitle;
        }
    }

    public final List<Entry> entries = new ArrayList<>();

    public void add(String articleId, int page, float readRatio, float visibleRatio, boolean opened,
                    String trackingId, String trackingTitle) {
        entries.add(new Entry(articleId, page, readRatio, visibleRatio, opened, trackingId, trackingTitle));
    }
}
