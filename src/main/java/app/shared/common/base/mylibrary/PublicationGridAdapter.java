package app.shared.common.base.mylibrary;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.catalog.thumbnail.PublicationThumbnailItem;
import app.issue.parse.MyLibraryItem;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.ViewMode;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

/**
 * Covers of library items (downloaded issues...) in a grid or row. Subclasses say which items
 * (loadItems, read off the main thread by the item loader) and which one is selected.
 */
public abstract class PublicationGridAdapter extends ListAdapter {

    public final Context context;
    public final PanelConfig panelConfig;
    public final SortOrder sortOrder;
    public final ItemLoader itemLoader;
    public final ViewMode viewMode;
    public List<MyLibraryItem> items = new ArrayList<>();
    private boolean loaded;

    public PublicationGridAdapter(Context context, RecyclerView recyclerView, PanelConfig config,
            SortOrder sortOrder, ItemLoader itemLoader, ViewMode mode) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.panelConfig = config;
        this.sortOrder = sortOrder;
        this.itemLoader = itemLoader;
        this.viewMode = mode;
    }

    public ItemLoader getItemLoader() {
        return itemLoader;
    }

    public abstract MyLibraryItem getSelectedItem();

    public abstract List<MyLibraryItem> loadItems();

    // Loads once the list shows the adapter: subclasses' fields are set by then.
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        reload();
    }

    public void reload() {
        getItemLoader().load(this::sortedItems, result -> {
            loaded = true;
            items = result;
            notifyDataSetChanged();
        });
    }

    private List<MyLibraryItem> sortedItems() {
        List<MyLibraryItem> result = new ArrayList<>(loadItems());
        if (sortOrder != null && sortOrder.field == SortOrder.Field.OrderDate) {
            // Library ids grow as items join it: the newest first.
            Collections.sort(result, (a, b) -> Long.compare(b.id, a.id));
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // The store drops a row whose adapter is empty when it is set, so the first count reads
        // the library at once; later reloads go through the item loader.
        if (!loaded) {
            loaded = true;
            items = sortedItems();
        }
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new LocalStoreNewspaperView(parent.getContext(), null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyLibraryItem item = items.get(position);
        LocalStoreNewspaperView view = ((ItemViewHolder) holder).thumbnailView;
        view.viewMode = viewMode;
        view.isLastInRow = isLastColumn(position);
        view.setSelected(item == getSelectedItem());
        // The cover is the title's, by its cid, of the issue the library holds.
        PublicationItem publication = new PublicationItem();
        publication.id = item.cid;
        publication.cid = item.cid;
        publication.title = item.title;
        PublicationThumbnailItem thumbnail = new PublicationThumbnailItem(publication, item.issueDate);
        thumbnail.imageKey = item.cid;
        view.bindFilteredItem(panelConfig.itemWidth, panelConfig.itemHeight, thumbnail, false, null);
    }
}
