/*
 * Rx action that deletes every row of the search history table when run, because the where clause
 * and its arguments are null; any error is logged and swallowed, so run itself never throws.
 */
package app.search;

import logging.Logger2;

public final class HistoryClearer implements io.reactivex.functions.Action {
    public final SearchDatabase searchDatabase;

    public HistoryClearer(SearchDatabase database) {
        this.searchDatabase = database;
    }

    @Override
    public void run() {
        SearchDatabase searchDatabase = this.searchDatabase;
        try {
            searchDatabase.database.delete("full_text_search_history", null, null);
        } catch (Throwable th) {
            Logger2.log(th);
        }
    }
}
