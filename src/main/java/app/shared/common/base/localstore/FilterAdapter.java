package app.shared.common.base.localstore;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.catalog.Category;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The filter panel's list of further filters (categories, regions, languages ...) by name; the page
 * hears each change of the list in onItemsChanged (to show "no more filters" when it is empty).
 */
public class FilterAdapter extends app.core.base.common.localstore.SuggestionsAdapter {

    /** One entry of the panel: the filter it opens, what it narrows by, and how many titles match. */
    public static class Args {
        public final NewspaperFilter filter;
        public final Object item;
        public final int count;

        public Args(NewspaperFilter filter, Object item, int count) {
            this.filter = filter;
            this.item = item;
            this.count = count;
        }
    }

    public interface OnItemClick {
        void onItemClick(Args args);
    }

    public final Context context;
    public final List<String> items = new ArrayList<>();
    public final List<Args> entries = new ArrayList<>();
    public OnItemClick onItemClick;
    public NewspaperFilter filter;
    public PanelConfig panelConfig;
    public LocalStoreContext localStoreContext;
    public CompositeDisposable disposables;

    public FilterAdapter(Context context) {
        this.context = context;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onItemsChanged();
            }
        });
    }

    /**
     * The store page's panel: the catalogue's categories within the filter, over the page's
     * services, each with its number of titles; loaded off the main thread at once.
     */
    public FilterAdapter(Context context, NewspaperFilter filter, PanelConfig config,
            LocalStoreContext localStoreContext, CompositeDisposable disposables) {
        this(context);
        this.filter = filter;
        this.panelConfig = config;
        this.localStoreContext = localStoreContext;
        this.disposables = disposables;
        reload();
    }

    public List<Service> getServices() {
        return localStoreContext != null ? localStoreContext.getServices() : new ArrayList<Service>();
    }

    public void reload() {
        if (filter == null) {
            return;
        }
        NewspaperFilter base = filter.clone();
        base.setServices(getServices());
        // The request joins the page's disposables, so it ends when the page goes.
        disposables.add(Single.fromCallable(() -> loadEntries(base))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    entries.clear();
                    entries.addAll(result);
                    items.clear();
                    for (Args args : result) {
                        items.add(((Category) args.item).name);
                    }
                    notifyDataSetChanged();
                }, error -> {
                    entries.clear();
                    items.clear();
                    notifyDataSetChanged();
                }));
    }

    // Categories no title of the services falls in are left out.
    private List<Args> loadEntries(NewspaperFilter base) {
        List<Args> result = new ArrayList<>();
        CatalogSource source = CatalogSource.getInstance();
        for (Category category : source.getCategories()) {
            NewspaperFilter categoryFilter = base.clone();
            categoryFilter.category = category;
            categoryFilter.name = categoryFilter.title = category.name;
            int count = base.services.isEmpty() ? 0 : source.getPublications(categoryFilter).size();
            if (count > 0) {
                result.add(new Args(categoryFilter, category, count));
            }
        }
        return result;
    }

    public void onItemsChanged() {
    }

    // The store lists fill it with the catalogue's suggestions once no further filter is left.
    @Override
    public void setSuggestions(List<String> suggestions) {
        items.clear();
        items.addAll(suggestions);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
        if (onItemClick != null && position < entries.size()) {
            Args args = entries.get(position);
            holder.itemView.setOnClickListener(v -> onItemClick.onItemClick(args));
        }
    }
}
