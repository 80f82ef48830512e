package app.shared.common.base.localstore;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.catalog.thumbnail.PublicationThumbnailItem;
import app.shared.common.base.core.views.ItemHolder;

/**
 * The covers of the titles a store filter selects, as a row or list of cells. A limited adapter
 * shows the first options.limit titles; the rest are behind the section's "see all".
 */
public class PublicationAdapter extends ListAdapter {

    public static class Options {
        /** Titles and dates under the covers. */
        public boolean showLabels = true;
        public boolean showHeader = true;
        public int limit = 5;
    }

    public final Context context;
    public final PanelConfig panelConfig;
    public final NewspaperFilter filter;
    public final List<PublicationItem> items;
    public final Options options;
    public final ViewMode viewMode;
    public final LocalStoreContext localStoreContext;

    public PublicationAdapter(Context context, RecyclerView recyclerView, PanelConfig config,
            NewspaperFilter filter, List<PublicationItem> items, Options options, ViewMode viewMode,
            LocalStoreContext localStoreContext) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.panelConfig = config;
        this.filter = filter;
        this.items = new ArrayList<>(items);
        this.options = options;
        this.viewMode = viewMode;
        this.localStoreContext = localStoreContext;
    }

    public PublicationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return isLimited() ? Math.min(options.limit, items.size()) : items.size();
    }

    public boolean isLimited() {
        return options.limit > 0;
    }

    /** Whether the section links to the full list: it shows fewer titles than it has. */
    public boolean showSeeAll() {
        return getItemCount() < items.size();
    }

    @Override
    public boolean hasMoreItems() {
        return getItemCount() < items.size();
    }

    /** A row inside a hub section rather than a page's own list. */
    public boolean isEmbedded() {
        return false;
    }

    public int getColumnCount() {
        return panelConfig.getSpanCount(viewMode);
    }

    /** Takes the new state of the titles it lists (by id); the others stay as they are. */
    public void updateItems(Map<String, PublicationItem> publications) {
        for (int i = 0; i < items.size(); i++) {
            PublicationItem updated = publications.get(items.get(i).id);
            if (updated != null) {
                items.set(i, updated);
                if (i < getItemCount()) {
                    notifyItemChanged(i);
                }
            }
        }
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
        onBindViewHolder((ItemViewHolder) holder, position);
    }

    public void onBindViewHolder(ItemViewHolder holder, int position) {
        onBindItem(holder, viewMode, getItem(position));
    }

    public void onBindItem(ItemHolder holder, ViewMode viewMode, PublicationItem item) {
        LocalStoreNewspaperView view = holder.thumbnailView;
        view.viewMode = viewMode;
        view.drawTitle = options.showLabels;
        view.isLastInRow = isLastColumn(holder.getAdapterPosition());
        PublicationThumbnailItem thumbnail = new PublicationThumbnailItem(item, null);
        thumbnail.imageKey = item.cid;
        view.bindFilteredItem(panelConfig.itemWidth, panelConfig.itemHeight, thumbnail, false, filter);
    }
}
