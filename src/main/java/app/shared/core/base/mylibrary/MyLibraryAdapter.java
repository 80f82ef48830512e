package app.shared.core.base.mylibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.mylibrary.MyLibraryView;
import com.evsanor.pressreader.android.mylibrary.MyLibraryViewLong;
import com.evsanor.pressreader.android.thumbnail.NewspaperItemView;

import java.util.List;

import app.client.android.base.library.ItemAdapter;
import app.issue.parse.MyLibraryItem;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.ViewMode;
import app.shared.core.base.platform.thumbnails.GroupItemBinding;

/**
 * A My library page's cells: the library's issues through the page's filter (on the first page one
 * cell per title), loaded off the main thread. A tap opens the cell (edit mode: selects it); a long
 * press starts edit mode with the cell selected.
 */
public abstract class MyLibraryAdapter extends ItemAdapter {

    public final RecyclerView list;
    public final PanelConfig metrics;
    public final ItemFilter filter;
    public ViewMode viewMode;
    public AsyncTask<Void, Void, List<MyLibraryGroup>> loadTask;
    public EmptyStateListener emptyListener;
    /** The issue the page was opened for (null: the whole library). */
    public MyLibraryItem item;
    public String query;

    protected MyLibraryAdapter(Context context, RecyclerView list, PanelConfig metrics, ItemFilter filter, DataSource dataSource, ViewMode viewMode) {
        super(context);
        this.list = list;
        this.metrics = metrics;
        this.filter = filter;
        this.viewMode = viewMode;
        this.emptyListener = dataSource;
        reloadItems();
    }

    /** The window enters or leaves edit mode. */
    public abstract void setEditMode(boolean edit);

    /** The list's height left for the cells. */
    public abstract int getAvailableHeight();

    public abstract DataSource getDataSource();

    public String getQuery() {
        return query;
    }

    @Override
    public void reloadItems() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new MyLibraryLoadTask(this, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The loaded cells replace the page's; the selection keeps the issues still there. */
    public void setItems(List<MyLibraryGroup> groups) {
        items.clear();
        for (MyLibraryGroup group : groups) {
            for (MyLibraryGroup selected : selection) {
                if (selected.item == group.item) {
                    group.selected = true;
                }
            }
            items.add(group);
        }
        selection.clear();
        for (MyLibraryGroup group : items) {
            if (group.selected) {
                selection.add(group);
            }
        }
        notifyDataSetChanged();
        if (emptyListener != null) {
            emptyListener.onEmptyChanged(items.isEmpty());
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The view mode changed: the cells are laid out again. */
    public void rebuild() {
        if (list.getLayoutManager() instanceof androidx.recyclerview.widget.GridLayoutManager) {
            ((androidx.recyclerview.widget.GridLayoutManager) list.getLayoutManager()).setSpanCount(Math.max(1, metrics.getSpanCount(viewMode)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The list mode's rows are the long cell; the grids' the cover cell.
    @Override
    public int getItemViewType(int position) {
        return ViewMode.List.equals(viewMode) ? 1 : 0;
    }

    /** A cell with its download state laid over it (the cell places it by its cover). */
    public static class CellHolder extends RecyclerView.ViewHolder {
        public final NewspaperItemView cell;

        public CellHolder(FrameLayout frame, NewspaperItemView cell) {
            super(frame);
            this.cell = cell;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        NewspaperItemView view = viewType == 1
                ? new MyLibraryViewLong(context, null)
                : new MyLibraryView(context, null);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        NewspaperDownloadProgress progress = new NewspaperDownloadProgress(context, null);
        progress.setId(R.id.downloadProgress);
        int size = Math.round(32 * context.getResources().getDisplayMetrics().density);
        frame.addView(progress, new FrameLayout.LayoutParams(size, size));
        view.bindViews(frame);
        return new CellHolder(frame, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyLibraryGroup group = items.get(position);
        NewspaperItemView view = ((CellHolder) holder).cell;
        DataSource dataSource = getDataSource();
        view.viewMode = viewMode;
        // The cells take the page's cover size (their first two arguments size the cell).
        ((MyLibraryCell) view).bindGroupItem(metrics.itemWidth, metrics.itemHeight, new GroupItemBinding(group), dataSource, filter);
        holder.itemView.setOnClickListener(v -> {
            if (dataSource.showDetails) {
                toggle(group);
            } else if (TextUtils.isEmpty(filter.groupKey)) {
                dataSource.onEntryOpened(group);
            } else if (dataSource instanceof app.client.android.base.library.LibraryController) {
                // On a title's page a cell is one issue: it opens.
                ((app.client.android.base.library.LibraryController) dataSource).openIssue(group.item);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (!dataSource.showDetails) {
                setEditMode(true);
            }
            if (!group.selected) {
                toggle(group);
            }
            return true;
        });
    }

    private void toggle(MyLibraryGroup group) {
        group.selected = !group.selected;
        if (group.selected) {
            selection.add(group);
        } else {
            selection.remove(group);
        }
        notifyDataSetChanged();
    }
}
