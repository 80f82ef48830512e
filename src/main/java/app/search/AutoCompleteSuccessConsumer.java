/*
 * Success callback for an autocomplete request. It keeps the autocomplete widget and the queried
 * text, and passes the loaded SearchResult with that text to
 * SearchAutoComplete.onSuggestionsLoaded.
 */
package app.search;

import android.text.Editable;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

import io.reactivex.functions.Consumer;

public final class AutoCompleteSuccessConsumer implements Consumer {
    public final SearchAutoComplete autoComplete;
    public final CharSequence text;

    public AutoCompleteSuccessConsumer(SearchAutoComplete searchAutoComplete, Editable editable) {
        autoComplete = searchAutoComplete;
        text = editable;
    }

    @Override
    public void accept(Object result) {
        SearchAutoComplete.onSuggestionsLoaded(autoComplete, text, (SearchResult) result);
    }
}
