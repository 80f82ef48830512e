package adapters;

import app.common.DatabaseHelper;

/**
 * Texts of articles downloaded for offline reading, in the issue_articles table of the app's
 * database (cid, article_id, article_json).
 */
public final class DownloadedArticlesDbAdapter {
    public final DatabaseHelper storage;

    public DownloadedArticlesDbAdapter(DatabaseHelper storage) {
        this.storage = storage;
    }
}
