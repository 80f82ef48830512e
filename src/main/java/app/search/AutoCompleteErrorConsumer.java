/*
 * Error callback for an autocomplete request. It keeps the SearchAutoComplete and the text that
 * was queried, and passes both, with the failure, to SearchAutoComplete.onSuggestionsFailed so the
 * handler knows which input failed.
 */
package app.search;

import android.text.Editable;

import com.evsanor.pressreader.android.search.SearchAutoComplete;

import io.reactivex.functions.Consumer;

public final class AutoCompleteErrorConsumer implements Consumer {
    public final SearchAutoComplete autoComplete;
    public final CharSequence text;

    public AutoCompleteErrorConsumer(SearchAutoComplete searchAutoComplete, Editable editable) {
        autoComplete = searchAutoComplete;
        text = editable;
    }

    @Override
    public void accept(Object result) {
        SearchAutoComplete.onSuggestionsFailed(autoComplete, text, (Throwable) result);
    }
}
