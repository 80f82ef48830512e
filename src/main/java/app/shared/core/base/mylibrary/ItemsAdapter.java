/*
 * Loads its rows as soon as it is built. The constructor runs an ItemsLoadTask on the shared
 * thread pool, and the task hands its result back on the main thread: it clears loadTask, then
 * calls setItems, which replaces the rows and redraws. Each row is a padded TextView showing its
 * group's issue title, and a tap passes that group to clickListener.
 */
package app.shared.core.base.mylibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter panel's list on a My library page: the library's titles, one row each; a tap opens
 * the title (its page, or its only issue).
 */
public class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickListener {
        void onClick(MyLibraryGroup entry);
    }

    public final Context context;
    public final ItemFilter filter;
    public final List<MyLibraryGroup> items = new ArrayList<>();
    public ClickListener clickListener;
    public AsyncTask<Void, Void, List<MyLibraryGroup>> loadTask;

    public ItemsAdapter(Context context, ItemFilter filter) {
        this.context = context;
        this.filter = filter;
        // The load begins before any list or listener is attached, so getItemCount reports 0 until
        // it finishes. clickListener can be set after this because it is read only when a row is
        // tapped.
        loadTask = new ItemsLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The rows are dropped before a new load. */
    public void onDataReset() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<MyLibraryGroup> groups) {
        items.clear();
        items.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // 8dp converted to pixels, so at density 2.0 the padding is 16 px on each side.
        int padding = Math.round(8 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyLibraryGroup entry = items.get(position);
        ((TextView) holder.itemView).setText(entry.item.title);
        // The lambda captures this position's group, and every bind installs a new listener, so a
        // reused row never opens the group it showed before.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, a tap does nothing.
            if (clickListener != null) {
                clickListener.onClick(entry);
            }
        });
    }
}
