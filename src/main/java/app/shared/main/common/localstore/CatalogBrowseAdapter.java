package app.shared.main.common.localstore;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.List;

import app.client.android.base.core.DeviceUtils;
import app.shared.common.base.localstore.LocalStoreContext;
import app.shared.common.base.localstore.PanelConfig;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The tablet store's browse row: the catalogue's facets for the store's services as tiles of a
 * fixed height; a tapped tile goes to the listener as the facet's narrowed filter.
 */
public class CatalogBrowseAdapter extends FilterListAdapter {

    public interface Listener {
        void onItemClick(FilterListAdapter.Item holder);
    }

    /** The space around each tile, which the page counts into its row heights. */
    public static final Rect itemPadding = new Rect(DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(4), DeviceUtils.dpToPx(4));

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;

        public Holder(TextView view) {
            super(view);
            title = view;
        }
    }

    /** A tile's height without its padding. */
    public static int getFilterHeight() {
        return DeviceUtils.dpToPx(48);
    }

    private final LocalStoreContext serviceHost;
    public Listener listener;

    public CatalogBrowseAdapter(Context context, LocalStoreContext serviceHost, NewspaperFilter filter, PanelConfig config) {
        super(context, filter, config, serviceHost, new CompositeDisposable());
        this.serviceHost = serviceHost;
    }

    @Override
    public List<Service> getServices() {
        return serviceHost.getServices();
    }

    @Override
    protected void onItemClick(FilterListAdapter.Item item) {
        super.onItemClick(item);
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    /** The tile's width; the panel's item width unless a page asks otherwise. */
    public int getItemWidth(Holder holder, int position) {
        return config.itemWidth > 0 ? config.itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Where the free titles' tile is (the store's tip points at it), or -1. */
    public int getFreeTitlesPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).filter.mode == NewspaperFilter.FilterMode.Free) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(getItemWidth((Holder) holder, position), getFilterHeight());
        params.setMargins(itemPadding.left, itemPadding.top, itemPadding.right, itemPadding.bottom);
        holder.itemView.setLayoutParams(params);
    }
}
