package app.shared.common.base.localstore;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the store's cover rows. On tablets the filter panel lies over a row's start, so the row
 * keeps that width free while the panel is shown.
 */
public abstract class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public int contentWidth;

    public void setContentWidth(int width) {
        if (contentWidth != width) {
            contentWidth = width;
            notifyDataSetChanged();
        }
    }
}
