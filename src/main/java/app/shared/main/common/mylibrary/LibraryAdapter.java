package app.shared.main.common.mylibrary;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.catalog.thumbnail.PublicationThumbnailItem;
import app.issue.parse.MyLibraryItem;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.ViewMode;
import app.shared.main.common.localstore.IssueListAdapter;

/**
 * A row of the library's issues (downloaded, or purchase advice) on the tablet store's first
 * page. The page says which items (getItems); reload reads them again, updateData shows them.
 */
public abstract class LibraryAdapter extends IssueListAdapter {
    public final LibrarySort sort;
    private List<MyLibraryItem> shown = new ArrayList<>();
    private boolean error;

    protected LibraryAdapter(Context context, RecyclerView recyclerView, PanelConfig layoutMetrics,
            LibrarySort sort, LoadCallback loadCallback, ViewMode viewMode) {
        super(context, recyclerView, layoutMetrics, viewMode);
        this.sort = sort;
        reload();
    }

    public abstract LoadCallback getLoadCallback();

    public abstract List<MyLibraryItem> getItems();

    public abstract MyLibraryItem getSelectedItem();

    /** Reads the items again, the one the reader got last first (the library's ids grow). */
    public void reload() {
        List<MyLibraryItem> items = new ArrayList<>(getItems());
        Collections.sort(items, (a, b) -> Long.compare(b.id, a.id));
        shown = items;
        error = false;
    }

    public void updateData() {
        notifyDataSetChanged();
    }

    /** A failed load leaves the row empty until the next reload. */
    public void showError() {
        error = true;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return error ? 0 : shown.size();
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MyLibraryItem item = shown.get(position);
        PublicationItem title = new PublicationItem();
        title.cid = item.getCid();
        title.id = item.getCid();
        title.title = item.getTitle();
        PublicationThumbnailItem thumbnail = new PublicationThumbnailItem(title, item.getIssueDate());
        thumbnail.imageKey = item.getKey();
        LocalStoreNewspaperView view = holder.thumbnail;
        view.viewMode = viewMode;
        view.bindFilteredItem(layoutMetrics.itemWidth, layoutMetrics.itemHeight, thumbnail, false, null);
    }
}
