package app.shared.common.base.localstore;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

import app.shared.common.base.core.views.ItemHolder;

/**
 * Base of the store's cover rows and lists. On tablets the filter panel lies over a row's start, so
 * the row keeps that width free while the panel is shown; startOffset insets the first column.
 */
public abstract class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** How far each newsstand cover slides under the one before it, in pixels (negative: overlap). */
    public static int itemOverlap = -utils.AccountUtils.dpToPx(40);

    /** Holder of a cover cell; its view shows the cover's download progress. */
    public static class ItemViewHolder extends ItemHolder {
        public ItemViewHolder(LocalStoreNewspaperView thumbnailView) {
            super(thumbnailView);
        }
    }

    public RecyclerView recyclerView;
    public int contentWidth;
    public int startOffset;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setContentWidth(int width) {
        if (contentWidth != width) {
            contentWidth = width;
            notifyDataSetChanged();
        }
    }

    /** Whether the list holds more items than it shows (its row then offers "see all"). */
    public boolean hasMoreItems() {
        return false;
    }

    public void setStartOffset(int offset) {
        startOffset = offset;
    }

    /** Whether the item ends its line: the last column of a vertical grid, the last one sideways. */
    public boolean isLastColumn(int position) {
        int count = getItemCount();
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof GridLayoutManager)) {
            return position == count - 1;
        }
        GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
        int span = Math.max(1, manager.getSpanCount());
        if (manager.getOrientation() == GridLayoutManager.VERTICAL) {
            return position % span == span - 1 || position == count - 1;
        }
        return position / span == (count - 1) / span;
    }

    /** The list is going away: forget it. */
    public void release() {
        recyclerView = null;
    }
}
