package app.core.base.common.localstore;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import timber.log.Timber;

/**
 * A store list's suggestions (shown when no further filter is left): what the catalogue offers for
 * the list's query. query is the last one asked, so the list asks again only when it changes.
 */
public abstract class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final CompositeDisposable disposables = new CompositeDisposable();
    public String query;

    public abstract void setSuggestions(List<String> suggestions);

    /** A failed request shows no suggestions; the next query asks again. */
    public void setError(Throwable error) {
        Timber.w(error, "Suggestions for %s failed", query);
        query = null;
        setSuggestions(new ArrayList<String>());
    }
}
