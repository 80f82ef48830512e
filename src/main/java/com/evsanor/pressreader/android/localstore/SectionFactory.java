/*
 * Adapter factory for one store section. It holds the phone view, filter, list view, options and
 * settings chosen by configureSection, and the list calls createAdapter to get the section's
 * adapter. Downloaded and purchase-advice filters get a library-backed
 * DownloadedPublicationAdapter. Every other filter gets the catalog's publications for that filter
 * in a FilteredPublicationAdapter. Both adapters read the phone and settings back through this
 * factory.
 */
package com.evsanor.pressreader.android.localstore;

import app.client.android.base.core.DeviceUtils;
import app.core.common.base.catalog.model.PublicationItem;
import app.shared.common.base.localstore.CatalogSource;
import app.shared.common.base.localstore.PublicationAdapter;
import app.shared.common.base.localstore.ViewMode;
import app.shared.common.base.mylibrary.SortOrder;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SectionFactory extends ListLayoutRecyclerView.AdapterFactory {

    public final LocalStoreMainPhone phone;
    public final NewspaperFilter filter;
    public final ListLayoutRecyclerView view;
    public final PublicationAdapter.Options options;
    public final LocalStoreMainPhone.SectionSettings settings;

    public SectionFactory(LocalStoreMainPhone phone, NewspaperFilter filter,
            ListLayoutRecyclerView view,
            PublicationAdapter.Options options, LocalStoreMainPhone.SectionSettings settings) {
        this.phone = phone;
        this.filter = filter;
        this.view = view;
        this.options = options;
        this.settings = settings;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        if (filter.mode == NewspaperFilter.Mode.Downloaded ||
                filter.mode == NewspaperFilter.Mode.PurchaseAdvices) {
            DownloadedPublicationAdapter adapter = new DownloadedPublicationAdapter(this,
                    phone.getContext(),
                    view.getCurrentList(),
                    phone.config, new SortOrder(SortOrder.Field.OrderDate),
                    phone.itemLoader, ViewMode.Grid);
            if (!DeviceUtils.isTablet()) {
                // On phones the first cell starts at leftMargin minus the shadow padding, floored
                // at 0; leftMargin 16 with a shadow of 20 gives 0.
                adapter.setStartOffset(Math.max(0, phone.config.leftMargin - phone.shadowRect.left));
            }
            return adapter;
        }

        // A filter with no services gets an empty list without querying the catalog.
        List<PublicationItem> items = filter.services.isEmpty() ? new ArrayList<PublicationItem>()
                        : CatalogSource.getInstance().getPublications(filter);
        FilteredPublicationAdapter adapter = new FilteredPublicationAdapter(this,
                phone.getContext(),
                view.getCurrentList(), phone.config,
                filter, items, options, ViewMode.Grid,
                phone.localStoreContext);

        // Drops up to skipCount leading items and stops removing once the adapter reports none. A
        // skipCount of 3 over 2 items removes both, and the third pass does nothing.
        if (filter.skipCount != null && filter.skipCount > 0) {
            for (int i = 0;i < filter.skipCount;i++) {
                if (adapter.getItemCount() > 0) {
                    adapter.items.remove(0);
                }
            }
        }
        return adapter;
    }

}
