package app.hotspots;

import java.util.List;

import com.evsanor.pressreader.android.core.mirovik.HotSpotInfo;

import app.search.SearchAdapter;
import io.reactivex.functions.Function;

/**
 * Writes the found hot spots into the adapter's shared results, replacing earlier ones, and
 * returns that object.
 */
public final class HotSpotsHandler implements Function {
    // The number the suggestion filter gives each of its result handlers; it selects nothing here.
    public final int kind;
    public final SearchAdapter.SearchFilter owner;

    public HotSpotsHandler(int kind, SearchAdapter.SearchFilter owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final Object apply(Object obj) {
        SearchAdapter.SearchResults searchResults = owner.adapter.results;
        searchResults.state.hotSpots = (List<HotSpotInfo>) obj;
        return searchResults;
    }
}
