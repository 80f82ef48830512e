package app.client.android.base.library;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.core.base.mylibrary.MyLibraryGroup;

/**
 * The cells of a My library page and their edit-mode state: the selection the edit toolbar acts
 * on (all, none, lock, unlock, delete). The page's adapter fills items and binds the cells.
 */
// A page list's adapter, as the store's pages have (its filter panel sizes it).
public abstract class ItemAdapter extends ListAdapter {

    public final Context context;
    public final List<MyLibraryGroup> items = new ArrayList<>();
    public final Set<MyLibraryGroup> selection = new LinkedHashSet<>();

    protected ItemAdapter(Context context) {
        this.context = context;
    }

    /** Loads the page's items again (after a deletion, a clean-up, a new download). */
    public abstract void reloadItems();

    /** The cells of the page, without any header the adapter adds. */
    public int getItemTotal() {
        return items.size();
    }

    public void setAllSelected(boolean selected) {
        selection.clear();
        for (MyLibraryGroup group : items) {
            group.selected = selected;
            if (selected) {
                selection.add(group);
            }
        }
        notifyDataSetChanged();
    }

    /** A locked issue is kept by the clean-up however many back issues the reader keeps. */
    public void setLocked(boolean locked) {
        List<String> keys = new ArrayList<>();
        for (MyLibraryItem item : getSelectedItems()) {
            keys.add(item.getKey());
        }
        AppContainer.getInstance().settings().setKeptFromCleanup(keys, locked);
        notifyDataSetChanged();
    }

    public List<MyLibraryItem> getSelectedItems() {
        List<MyLibraryItem> selected = new ArrayList<>();
        for (MyLibraryGroup group : selection) {
            selected.add(group.item);
        }
        return selected;
    }
}
