/*
 * Keeps its own copy of the titles and shows either all of them or a preview capped by the
 * options' maxCount, depending on whether the row is expanded. hasMore compares the shown count
 * with the full list so the page can offer "see all". updateItems swaps in refreshed titles by id
 * and redraws only those within the shown range. Binding wraps each title in an undated thumbnail
 * keyed by its cid and draws it at the panel's item size under the row's filter.
 */
package app.shared.main.common.localstore;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.catalog.thumbnail.PublicationThumbnailItem;
import app.shared.common.base.core.views.ItemHolder;
import app.shared.common.base.localstore.LocalStoreContext;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.ViewMode;

/** A row of the catalogue titles a filter selects, on the tablet store's first page. */
public class PublicationListAdapter extends IssueListAdapter {

    public static class Options {
        public boolean showHeader = true;
        public boolean animated = true;
        /** How many covers the row previews. */
        public int maxCount = 5;
    }

    public List<PublicationItem> items;
    public final NewspaperFilter filter;
    // Not "options": the page's subclasses name their section's options so.
    public final Options previewOptions;
    public final LocalStoreContext host;

    public PublicationListAdapter(Context context, RecyclerView recyclerView, PanelConfig layoutMetrics,
            NewspaperFilter filter, List<PublicationItem> items, Options options, ViewMode viewMode,
            LocalStoreContext host) {
        super(context, recyclerView, layoutMetrics, viewMode);
        this.filter = filter;
        // Copied, so sorting and updates here leave the caller's list unchanged.
        this.items = new ArrayList<>(items);
        this.previewOptions = options;
        this.host = host;
    }

    public PublicationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // E.g. maxCount 5: 12 titles in a collapsed row show 5, while 3 titles show 3; an expanded
        // row shows all 12.
        return showsAllItems() ? items.size() : Math.min(previewOptions.maxCount, items.size());
    }

    @Override
    public boolean hasMore() {
        // True only when the preview cut titles off: 5 shown of 12 gives true, 3 of 3 gives false.
        return getItemCount() < items.size();
    }

    /** By title for a title order; the other orders are the catalogue's, kept as it gave them. */
    public void applySort(NewspaperFilter.SortType order) {
        if (order == NewspaperFilter.SortType.Title) {
            // String.valueOf turns a null title into "null", so a title without a name sorts
            // instead of throwing.
            Collections.sort(items, (a, b) -> String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title)));
        }
    }

    /** Takes the new state of the titles it lists (by id); the others stay as they are. */
    public void updateItems(Map<String, PublicationItem> publications) {
        for (int i = 0; i < items.size(); i++) {
            PublicationItem updated = publications.get(items.get(i).id);
            if (updated != null) {
                items.set(i, updated);
                // Titles past the preview have no cell on screen, so only shown positions are
                // notified.
                if (i < getItemCount()) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        bindThumbnail(holder, viewMode, getItem(position));
    }

    public void bindThumbnail(ItemHolder holder, ViewMode viewMode, PublicationItem item) {
        LocalStoreNewspaperView view = holder.thumbnailView;
        view.viewMode = viewMode;
        view.isLastInRow = isLastColumn(holder.getAdapterPosition());
        PublicationThumbnailItem thumbnail = new PublicationThumbnailItem(item, null);
        thumbnail.imageKey = item.cid;
        view.bindFilteredItem(layoutMetrics.itemWidth, layoutMetrics.itemHeight, thumbnail, previewOptions.animated, filter);
    }
}
