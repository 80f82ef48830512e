/*
 * Sizes the cells of the search suggestion grid by asking the items recycler's current adapter for
 * each position's view type and comparing it with the Title suggestion ordinal.
 */
package app.publications.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.hub.SearchSuggestionsAdapter;

import com.evsanor.pressreader.android.publications.view.SearchSuggestionsView;

public final class TitleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final SearchSuggestionsView view;

    public TitleSpanSizeLookup(SearchSuggestionsView view) {
        this.view = view;
    }

    // Title rows take two spans, every other item takes one.
    @Override
    public int getSpanSize(int position) {
        RecyclerView.Adapter adapter = view.getItemsRecycler().getAdapter();
        // With no adapter bound, every position gets one span; the adapter is looked up on each
        // call, so a swapped adapter takes effect at once.
        if (adapter != null && adapter.getItemViewType(position) == SearchSuggestionsAdapter.SuggestionType.Title.ordinal()) {
            return 2;
        }
        return 1;
    }
}
