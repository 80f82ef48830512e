package app.shared.main.common.localstore;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import app.core.base.common.localstore.FilterPanelAdapter;
import app.shared.common.base.localstore.LocalStoreContext;
import app.shared.common.base.localstore.PanelConfig;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The tablet store's filter list: the catalogue's facets for the page's filter (the panel adapter's
 * loading), handed to the page as an Item (the narrowed filter, the chosen facet and its flags).
 */
public abstract class FilterListAdapter extends FilterPanelAdapter {

    public interface ItemClickListener {
        void onItemClick(Item item);
    }

    /** One tapped facet: the filter it narrows, the facet chosen and its flags (0: none). */
    public static class Item {
        public final NewspaperFilter filter;
        public final Object value;
        public final int flags;

        public Item(NewspaperFilter filter, Object value, int flags) {
            this.filter = filter;
            this.value = value;
            this.flags = flags;
        }
    }

    public ItemClickListener itemClickListener;

    public FilterListAdapter(Context context, NewspaperFilter filter, PanelConfig config,
                             LocalStoreContext serviceHost, CompositeDisposable subscriptions) {
        super(context, filter, config, serviceHost, subscriptions);
        // the panel's tap becomes the page's item click
        filterListener = item -> onItemClick(new Item(item.filter, item.selection, 0));
    }

    protected void onItemClick(Item item) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    @Override
    public void onLoaded() {
    }
}
