package recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the app's list adapters; the feed adapters build on RecyclerView's adapter
 * through it and supply the items, view types and holders themselves.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
