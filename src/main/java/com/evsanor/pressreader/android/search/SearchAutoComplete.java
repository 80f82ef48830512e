package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Filterable;
import android.widget.ListAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.search.AutoCompleteErrorConsumer;
import app.search.AutoCompleteSuccessConsumer;
import app.search.SearchResult;
import app.search.SearchSuggestionFilter;
import logging.Logger2;

/**
 * The query editor of SearchView. Suggestions are loaded asynchronously through the adapter's
 * SearchSuggestionFilter instead of the framework's synchronous Filter path, so filtering is
 * routed to requestSuggestions.
 */
public class SearchAutoComplete extends AppCompatAutoCompleteTextView {

    private io.reactivex.disposables.Disposable pendingRequest;

    public SearchAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Suggestions (history, recommendations) are offered even for an empty query.
    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        requestSuggestions(getText());
    }

    /** Starts a suggestion request for the given editor text; an older request is dropped. */
    @SuppressWarnings("unchecked")
    public void requestSuggestions(CharSequence text) {
        SearchSuggestionFilter filter = getSuggestionFilter();
        if (filter == null) {
            return;
        }
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        android.text.Editable editable = getText();
        pendingRequest = filter.requestSuggestions(text == null ? "" : text.toString().trim())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new AutoCompleteSuccessConsumer(this, editable), new AutoCompleteErrorConsumer(this, editable));
    }

    /**
     * A result is shown only while the editor still holds the text it was requested for; late
     * results of an older query are dropped.
     */
    @SuppressWarnings("unchecked")
    public static void onSuggestionsLoaded(SearchAutoComplete view, CharSequence text, SearchResult result) {
        SearchSuggestionFilter filter = view.getSuggestionFilter();
        if (filter == null || !TextUtils.equals(text, view.getText())) {
            return;
        }
        filter.publishSuggestions(result);
        ListAdapter adapter = view.getAdapter();
        if (view.isFocused() && view.getWindowToken() != null && adapter != null && adapter.getCount() > 0) {
            view.showDropDown();
        }
    }

    public static void onSuggestionsFailed(SearchAutoComplete view, CharSequence text, Throwable error) {
        Logger2.log(error);
    }

    private SearchSuggestionFilter getSuggestionFilter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof Filterable && ((Filterable) adapter).getFilter() instanceof SearchSuggestionFilter) {
            return (SearchSuggestionFilter) ((Filterable) adapter).getFilter();
        }
        return null;
    }
}
