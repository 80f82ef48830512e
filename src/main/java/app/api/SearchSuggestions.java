package app.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.di2.AppContainer;
import app.search.SearchDatabase;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The search box's popular searches: the words found in most of the articles indexed on the
 * device (the term view, full_text_search_index, of the suggestions table), most common first.
 */
public final class SearchSuggestions {

    private SearchSuggestions() {
    }

    public static Observable<List<String>> load(int count) {
        return Observable.fromCallable(() -> {
            SearchDatabase database = AppContainer.getInstance().searchDatabase();
            // col '*' rows total each term over all columns; query() stops after count rows.
            ArrayList<HashMap<String, String>> rows = database.query(count,
                    "SELECT term FROM full_text_search_index WHERE col = '*' ORDER BY documents DESC");
            List<String> terms = new ArrayList<>(rows.size());
            for (HashMap<String, String> row : rows) {
                terms.add(row.get("term"));
            }
            return terms;
        }).subscribeOn(Schedulers.io());
    }
}
