/*
 * Background task that reads saved search queries from the history FTS table and wraps each text
 * in a QueryHolder. call picks one of two SQL statements and runs it through SearchDatabase.query.
 * The cap of five rows is applied by query's row limit, not by the SQL.
 */
package app.search;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;

import logging.Logger2;

public final class HistoryLoader implements Callable {
    public final SearchDatabase database;
    public final String query;
    public final int limit;

    public HistoryLoader(SearchDatabase database, String query) {
        this.database = database;
        this.query = query;
        this.limit = 5;
    }

    @Override
    public Object call() {
        String s = query;
        int i = limit;
        SearchDatabase searchDatabase = database;
        StringBuilder stringBuilder;
        // TextUtils.isEmpty treats null and "" alike, so either one lists all history grouped by
        // text, newest first.
        if (TextUtils.isEmpty(s)) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("SELECT history_text, history_time FROM full_text_search_history group by history_text order by history_time DESC");
        } else {
            stringBuilder = new StringBuilder();
            // A non-empty query becomes an FTS prefix match: "new" gives MATCH 'new*', which finds
            // entries with any word starting with "new"; escape doubles single quotes so the
            // literal stays closed.
            stringBuilder.append("SELECT history_text, history_time FROM full_text_search_history where history_text MATCH '");
            stringBuilder.append(SearchDatabase.escape(s));
            stringBuilder.append("*");
            stringBuilder.append("' group by history_text order by history_time DESC");
        }
        ArrayList<QueryHolder> result = new ArrayList<>();
        try {
            // query builds its whole row list before this loop starts, so a database error is
            // logged here and an empty list is returned.
            Iterator it = searchDatabase.query(i, stringBuilder.toString()).iterator();
            while (it.hasNext()) {
                result.add(new QueryHolder((String) ((HashMap) it.next()).get("history_text")));
            }
        } catch (Throwable throwable) {
            Logger2.log(throwable);
        }
        return result;
    }
}
