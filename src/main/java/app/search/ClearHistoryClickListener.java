package app.search;

import android.view.View;

import app.hub.SearchSuggestionsAdapter;

/**
 * The clear button of the suggestions' history header. Kind 1 asks the suggestions adapter's
 * listener to clear the search history; the adapter passes no other kind.
 */
public final class ClearHistoryClickListener implements View.OnClickListener {
    private final int kind;
    private final Object target;

    public ClearHistoryClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        if (kind == 1) {
            SearchSuggestionsAdapter.SuggestionListener listener = ((SearchSuggestionsAdapter) target).getListener();
            if (listener != null) listener.onClearHistory();
        }
    }
}
