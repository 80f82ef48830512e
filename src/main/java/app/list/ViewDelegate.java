/*
 * Contract per view type: claim a view type, create a holder, and bind a list entry by index.
 */
package app.list;

import android.view.ViewGroup;

import java.util.List;

public interface ViewDelegate<T> {

    boolean isForViewType(int viewType, List items);

    public ItemViewHolder createViewHolder(ViewGroup parent);

    public void bindViewHolder(List list, int index, ItemViewHolder holder);
}
