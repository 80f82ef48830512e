/*
 * Records a query in the full-text search history table. The text is escaped with
 * SearchDatabase.escape and written with the current time in milliseconds through a REPLACE INTO
 * statement. Any failure from execSQL is logged, not thrown, so saving history never interrupts
 * the caller.
 */
package app.search;

import app.di2.AppContainer;
import logging.Logger2;

public final class SearchHistoryWriter {
    public static void saveQuery(SearchQuery query) {
        SearchDatabase searchDatabase = AppContainer.getInstance().getPublicationsProvider();
        String text = query.getQuery();
        searchDatabase.getClass();
        StringBuilder append = new StringBuilder("REPLACE INTO full_text_search_history(history_text, history_time) VALUES('").append(SearchDatabase.escape(text)).append("', ");
        append.append(System.currentTimeMillis()).append(");");
        String stringBuilder = append.toString();
        try {
            searchDatabase.database.execSQL(stringBuilder);
        } catch (Throwable th) {
            Logger2.logError(th);
        }
    }
}
