/*
 * Background task that turns the typed text into an FTS prefix query against the suggestions table
 * and returns up to ten distinct text snippets as SearchApi.Suggestion objects. The input is
 * cleaned before matching and each snippet is cleaned the same way afterwards.
 */
package app.search;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.Callable;

import app.api.SearchApi;

public final class SuggestionLoader implements Callable {

    public final SearchDatabase database;
    public final String query;
    public final int limit;

    public SuggestionLoader(SearchDatabase database, String query) {
        this.database = database;
        this.query = query;
        this.limit = 10;
    }

    @Override
    public Object call() {
        SearchDatabase searchDatabase = database;
        String query = this.query;
        // The trailing space is read before cleaning trims it. It adds one to the snippet length,
        // so each suggestion can reach one word past the last typed word.
        boolean isEndWithSpace = query != null && query.length() > 0 && query.charAt(query.length() - 1) == ' ';
        // Drops every character that is not a word character or whitespace, then collapses
        // whitespace runs. Java's \w without flags covers only ASCII letters, digits and
        // underscore.
        String destQuery = query
                .replaceAll("[^\\w\\d\\s]", "")
                .replaceAll("\\s+", " ")
                .trim();
        // Example: "new  york!" becomes "new york", then matchQuery "new* york*", a prefix match
        // on both words.
        String[] words = destQuery.split("\\s");
        StringBuilder sb = new StringBuilder();
        int wordsCount = words.length;
        for (int i = 0; i < wordsCount; i++) {
            sb.append(words[i]);
            sb.append("*");
            if (i < wordsCount - 1) {
                sb.append(" ");
            }
        }
        wordsCount = isEndWithSpace ? wordsCount + 1 : wordsCount;
        String matchQuery = sb.toString();

        ArrayList<SearchApi.Suggestion> targetList = new ArrayList<>();
        // Below three characters nothing is queried: "a" gives "a*" and an empty input gives "*",
        // and both return an empty list.
        if (matchQuery.length() < 3) return targetList;

        SQLiteDatabase db = searchDatabase.database;

        // snippet gets empty start and end markers, an empty ellipsis, -1 for any column, and
        // wordsCount as the number of tokens, so each term is about as many words long as the
        // input.
        String sqlQuery = "SELECT DISTINCT " +
                "(snippet(suggestions,'','','', -1, " + wordsCount + ")) AS term " +
                "FROM suggestions WHERE suggestions MATCH '" + matchQuery + "' LIMIT " + limit + ";";
        HashSet<String> exists = new HashSet<>();

        Cursor cursor = db.rawQuery(sqlQuery, null);
        while (cursor.moveToNext()) {
            String value = cursor.getString(0)
                    .replaceAll("[^\\w\\d\\s]", "")
                    .replaceAll("\\s+", " ")
                    .trim();

            // Deduplication ignores case and keeps the first spelling seen. The SQL LIMIT applies
            // before this step, so fewer than ten suggestions can come back.
            if (!TextUtils.isEmpty(value) && !exists.contains(value.toLowerCase())) {
                exists.add(value.toLowerCase());
                targetList.add(new SearchApi.Suggestion(value));
            }
        }
        cursor.close();

        return targetList;
    }
}
