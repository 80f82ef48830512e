package app.core.base.common.localstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.catalog.thumbnail.PublicationThumbnailItem;
import app.di2.AppContainer;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.PageState;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.ViewMode;

/**
 * A store list page's covers: the titles its filter loaded, sorted as the reader chose, narrowed by
 * the list's search text, and shown a page at a time (more as the list reaches its end).
 */
public class NewspapersAdapter extends ListAdapter {

    /** How the list grows: pageSize covers at a time; localOrder keeps the order the titles came in. */
    public static class PagingConfig {
        public int pageSize = 10;
        public boolean localOrder;
    }

    public final Context context;
    public final PanelConfig metrics;
    public final NewspaperFilter filter;
    public final PagingConfig paging;
    public final PageState pageState;
    public ViewMode viewMode;
    /** Every title loaded, in the list's order; the shown ones are those the search text keeps. */
    public List<PublicationItem> items = new ArrayList<>();
    private final List<PublicationItem> shown = new ArrayList<>();
    private int shownCount;

    public NewspapersAdapter(Context context, RecyclerView recyclerView, PanelConfig metrics, NewspaperFilter filter,
                             List<PublicationItem> publications, PagingConfig paging, ViewMode viewMode,
                             PageState pageState) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.metrics = metrics;
        this.filter = filter;
        this.paging = paging != null ? paging : new PagingConfig();
        this.viewMode = viewMode;
        this.pageState = pageState;
        setItems(publications, filter.order, true);
    }

    /** The width the covers share; the pages take their insets off the list's width. */
    public int getAvailableWidth() {
        return metrics.width;
    }

    /**
     * Takes a new list of titles; unless the list keeps its own order they are sorted by sortType
     * (title; the latest issue's date; popularity). reset starts the list again at its first page.
     */
    public void setItems(List<PublicationItem> publications, NewspaperFilter.SortType sortType, boolean reset) {
        List<PublicationItem> sorted = new ArrayList<>(publications != null ? publications : new ArrayList<PublicationItem>());
        if (!paging.localOrder && sortType != null) {
            Collections.sort(sorted, comparator(sortType));
        }
        items = sorted;
        if (reset) {
            shownCount = paging.pageSize;
        }
        applyFilter();
    }

    private static Comparator<PublicationItem> comparator(NewspaperFilter.SortType sortType) {
        switch (sortType) {
            case Date:
                return (a, b) -> {
                    Date da = latestDate(a);
                    Date db = latestDate(b);
                    if (da == null || db == null) {
                        return da == null ? (db == null ? 0 : 1) : -1;
                    }
                    return db.compareTo(da);
                };
            case Rate:
                return (a, b) -> Integer.compare(rate(b), rate(a));
            case Title:
                return (a, b) -> title(a).compareTo(title(b));
            default:
                return (a, b) -> 0;
        }
    }

    private static String title(PublicationItem item) {
        return item.title != null ? item.title.toLowerCase(Locale.ROOT) : "";
    }

    // Dates and popularity are the catalogue's, which the cover items do not carry.
    private static Date latestDate(PublicationItem item) {
        CatalogEntry entry = AppContainer.instance.getCatalog().findCatalogEntry(null, item.cid);
        return entry != null ? (entry.latestDate != null ? entry.latestDate : entry.date) : null;
    }

    private static int rate(PublicationItem item) {
        CatalogEntry entry = AppContainer.instance.getCatalog().findCatalogEntry(null, item.cid);
        return entry != null ? entry.rate : 0;
    }

    /** Shows the titles whose name holds the list's search text (all of them without one). */
    public void applyFilter() {
        String text = filter.searchText != null ? filter.searchText.trim().toLowerCase(Locale.ROOT) : "";
        shown.clear();
        for (PublicationItem item : items) {
            if (text.isEmpty() || title(item).contains(text)) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /** Takes the new state of the titles it lists (by id); the others stay as they are. */
    public void updateItems(Map<String, PublicationItem> publications) {
        for (int i = 0; i < items.size(); i++) {
            PublicationItem updated = publications.get(items.get(i).id);
            if (updated != null) {
                items.set(i, updated);
            }
        }
        applyFilter();
    }

    /** The shown title at position; null past the end. */
    public PublicationItem getItem(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
    }

    /** Position of the shown title with this id; -1 when it is not shown. */
    public int indexOf(String id) {
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).id != null && shown.get(i).id.equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return Math.min(shownCount, shown.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LocalStoreNewspaperView view = new LocalStoreNewspaperView(parent.getContext(), null);
        // The cover sizes itself through its layout params when bound, and RecyclerView only
        // gives them after the first bind.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PublicationItem item = shown.get(position);
        LocalStoreNewspaperView view = ((ItemViewHolder) holder).thumbnailView;
        view.viewMode = viewMode;
        view.drawTitle = true;
        view.isLastInRow = isLastColumn(position);
        PublicationThumbnailItem thumbnail = new PublicationThumbnailItem(item, null);
        thumbnail.imageKey = item.cid;
        view.bindFilteredItem(metrics.itemWidth, metrics.itemHeight, thumbnail, false, filter);
        view.setOnClickListener(v -> open(item));

        // The last shown cover asks for the next page; it is added once this bind is done.
        if (position == getItemCount() - 1 && shownCount < shown.size() && recyclerView != null) {
            recyclerView.post(() -> {
                int from = getItemCount();
                shownCount += paging.pageSize;
                notifyItemRangeInserted(from, getItemCount() - from);
            });
        }
    }

    // A tap opens the title through the screen's opener, when the screen has one.
    private void open(PublicationItem item) {
        if (pageState instanceof app.shared.common.base.localstore.LocalStoreContext) {
            app.core.common.base.navigation.PublicationOpener opener =
                    ((app.shared.common.base.localstore.LocalStoreContext) pageState).publicationOpener;
            if (opener != null) {
                opener.openPublication(filter, item);
            }
        }
    }
}
