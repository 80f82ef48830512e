/*
 * Loads a store list's filter facets off the main thread and shows each one as a tappable text
 * row. The constructor starts refresh(), which clones the filter, sets the services from
 * getServices() on an io thread, and builds the facets with load(). The results replace items on
 * the main thread, followed by onLoaded(). On a failure the error is logged, items are left as
 * they were, and onLoaded() is still called. A tap passes the row's FilterItem, which carries a
 * narrowed clone of the filter, to filterListener.
 */
package app.core.base.common.localstore;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.ArrayList;
import java.util.List;

import app.catalog.Category;
import app.catalog.Country;
import app.catalog.Language;
import app.di2.AppContainer;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.PageState;
import app.shared.common.base.localstore.PanelConfig;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kj.NewspaperProvider;
import timber.log.Timber;

/**
 * A store list's filter panel: the facets (countries, categories, languages) that narrow the list's
 * titles further, read from the catalogue for the list's filter and services. A tap hands the
 * narrowed filter to filterListener; the page opens it as a new list.
 */
public abstract class FilterPanelAdapter extends ListAdapter {

    public interface OnFilterClickListener {
        void onFilterChanged(FilterItem item);
    }

    /** One facet: the list's filter narrowed by it, and the facet itself (a Country, Category or Language). */
    public static class FilterItem {
        public final String title;
        public final NewspaperFilter filter;
        public final Object selection;

        public FilterItem(String title, NewspaperFilter filter, Object selection) {
            this.title = title;
            this.filter = filter;
            this.selection = selection;
        }
    }

    public final Context context;
    public final NewspaperFilter filter;
    public final PanelConfig config;
    public final PageState pageState;
    public final CompositeDisposable disposables;
    /**
     * May stay null, in which case taps do nothing. It is read when the tap happens, so it can be
     * set after construction.
     */
    public OnFilterClickListener filterListener;
    /**
     * Replaced as a whole, and only on the main thread, after each successful load.
     */
    public final List<FilterItem> items = new ArrayList<>();

    public FilterPanelAdapter(Context context, NewspaperFilter filter, PanelConfig config,
                              PageState pageState, CompositeDisposable disposables) {
        this.context = context;
        this.filter = filter;
        this.config = config;
        this.pageState = pageState;
        this.disposables = disposables;
        // The first load starts as soon as the adapter exists. Its subscription goes into the
        // shared disposables, so disposing them also drops a load that has not finished.
        refresh();
    }

    /** The services whose catalogues the facets are read from. */
    public abstract List<Service> getServices();

    /** The facets are in (the list may be empty). */
    public abstract void onLoaded();

    /** Reads the facets again for the filter as it is now (its search text may have changed). */
    public void refresh() {
        // Works on a clone, so setting the services on the query leaves this.filter unchanged. The
        // query uses the filter's state as of this call.
        final NewspaperFilter query = filter.clone();
        disposables.add(Single.fromCallable(() -> {
                    // getServices() is called inside the callable, so it runs on the io thread.
                    // Its result is copied into a new list before the query takes it.
                    query.setServices(new ArrayList<>(getServices()));
                    return load(query);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    // Clear, add and notify all run together on the main thread, so the
                    // RecyclerView never sees a half-replaced list.
                    items.clear();
                    items.addAll(loaded);
                    notifyDataSetChanged();
                    onLoaded();
                }, error -> {
                    Timber.w(error, "Filter panel failed to load");
                    // onLoaded() still runs after a failure, so the page can leave its loading
                    // state. The previous items stay shown.
                    onLoaded();
                }));
    }

    // Only facets the filter has not chosen yet are offered, each with the titles it keeps.
    static List<FilterItem> load(NewspaperFilter filter) {
        NewspaperProvider catalog = AppContainer.instance.getCatalog();
        List<FilterItem> result = new ArrayList<>();
        // Facets are offered only for dimensions the filter leaves unset, in the order countries,
        // categories, languages. For example, a filter that already has a country yields only
        // category rows followed by language rows.
        if (filter.country == null) {
            for (Country country : catalog.getHistory(filter)) {
                // Each facet gets its own clone, so no two items share one filter object.
                NewspaperFilter narrowed = filter.clone();
                narrowed.country = country;
                narrowed.title = country.countryName;
                // For a country with isoCode "fr", the path becomes "country.fr".
                narrowed.analyticsPath = "country." + country.isoCode;
                result.add(new FilterItem(country.countryName, narrowed, country));
            }
        }
        if (filter.category == null) {
            for (Category category : catalog.getItems(filter, false, false)) {
                NewspaperFilter narrowed = filter.clone();
                narrowed.category = category;
                narrowed.title = category.displayName;
                narrowed.analyticsPath = "category." + category.slug;
                result.add(new FilterItem(category.displayName, narrowed, category));
            }
        }
        if (filter.language == null) {
            for (Language language : catalog.getRecommendations(filter)) {
                NewspaperFilter narrowed = filter.clone();
                narrowed.language = language;
                narrowed.title = language.displayName;
                narrowed.analyticsPath = "language." + language.code;
                result.add(new FilterItem(language.displayName, narrowed, language));
            }
        }
        return result;
    }

    public FilterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Converts 12dp to pixels. At a density of 2.0 this gives 24px on each side.
        int padding = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click handler captures the item that was bound here. A tap therefore reports this
        // row's facet, even if items has since been replaced but the row has not yet been rebound.
        final FilterItem item = items.get(position);
        ((TextView) holder.itemView).setText(item.title);
        holder.itemView.setOnClickListener(v -> {
            if (filterListener != null) {
                filterListener.onFilterChanged(item);
            }
        });
    }
}
