package app.shared.main.common.localstore;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

import app.shared.common.base.core.views.ItemHolder;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.ViewMode;

/**
 * A row of covers on the tablet store's first page: the catalogue's titles or the library's
 * issues. The row shows a preview of its items; "see all" opens the rest.
 */
public abstract class IssueListAdapter extends ListAdapter {

    /** A cover cell of the row. */
    public static class Holder extends ItemHolder {
        public final LocalStoreNewspaperView thumbnail;

        public Holder(LocalStoreNewspaperView thumbnail) {
            super(thumbnail);
            this.thumbnail = thumbnail;
        }
    }

    public final Context context;
    public final PanelConfig layoutMetrics;
    public final ViewMode viewMode;

    protected IssueListAdapter(Context context, RecyclerView recyclerView, PanelConfig layoutMetrics, ViewMode viewMode) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.layoutMetrics = layoutMetrics;
        this.viewMode = viewMode;
    }

    /** Whether the row has more items than it shows, so its "see all" is offered. */
    public abstract boolean hasMore();

    public abstract void onBindViewHolder(Holder holder, int position);

    /** Where the first cover starts (phones: the page's side margin less the cover's shadow). */
    public void setLeftPadding(int padding) {
        setStartOffset(padding);
    }

    public int getSpanCount() {
        return layoutMetrics.getSpanCount(viewMode);
    }

    /** An expanded row shows all its items instead of its preview. */
    public boolean isExpanded() {
        return false;
    }

    /** Whether the covers keep gaps between them (the phone's featured strip). */
    public boolean hasGaps() {
        return false;
    }

    /** Whether the row shows every item it was given; otherwise it shows its preview only. */
    public boolean showsAllItems() {
        return isExpanded();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new LocalStoreNewspaperView(parent.getContext(), null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((Holder) holder, position);
    }
}
