/*
 * Base RecyclerView adapter type that adds a public, mutable enabled flag for subclasses to read
 * and set.
 */
package adapters;

import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseRecyclerAdapter;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends BaseRecyclerAdapter<VH> {
    public boolean enabled;
}
