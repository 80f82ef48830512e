package com.evsanor.pressreader.android.reading.nativeflow;

import java.util.LinkedHashSet;

import app.issue.Article;

/**
 * The articles opened in full during this run, most recent last; the article page adds one each
 * time it shows an article's whole text. Kept in memory only and capped, so it cannot grow without
 * bound over a long session.
 */
public final class ReadingHistory {
    public static final ReadingHistory INSTANCE = new ReadingHistory();

    private static final int MAX_ENTRIES = 100;

    private final LinkedHashSet<String> articleIds = new LinkedHashSet<>();

    private ReadingHistory() {
    }

    /** An article read again moves to the end; the oldest entry goes once the cap is reached. */
    public synchronized void add(Article article) {
        String id = article.getId();
        if (id == null) {
            return;
        }
        articleIds.remove(id);
        articleIds.add(id);
        if (articleIds.size() > MAX_ENTRIES) {
            articleIds.remove(articleIds.iterator().next());
        }
    }
}
