/*
 * Feeds a store section from the local library instead of the catalog. SectionFactory builds it
 * only for Downloaded and PurchaseAdvices filters, and loadItems chooses the library list by the
 * filter's mode. The item loader is read back through the factory's phone view, and the section
 * never reports a selected item.
 */
package com.evsanor.pressreader.android.localstore;

import app.di2.AppContainer;
import app.issue.parse.ReadingEvents;
import app.issue.parse.MyLibraryItem;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.ViewMode;
import app.shared.common.base.mylibrary.ItemLoader;
import app.shared.common.base.mylibrary.PublicationGridAdapter;
import app.shared.common.base.mylibrary.SortOrder;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.List;

public class DownloadedPublicationAdapter extends PublicationGridAdapter {

    public final SectionFactory factory;

    public DownloadedPublicationAdapter(final SectionFactory factory_, Context context, RecyclerView recyclerView,
            PanelConfig config_, SortOrder sortOrder, ItemLoader itemLoader,
            ViewMode mode) {
        super(context, recyclerView, config_, sortOrder, itemLoader, mode);
        factory = factory_;
    }

    @Override
    public ItemLoader getItemLoader() {
        // Reads the loader through the factory's phone, so this is the loader LocalStoreMainPhone
        // releases in onDetachedFromWindow and shares with every library section.
        return factory.phone.itemLoader;
    }

    @Override
    public MyLibraryItem getSelectedItem() {
        return null;
    }

    @Override
    public List<MyLibraryItem> loadItems() {
        ReadingEvents library = AppContainer.instance.getLibrary();
        // Any mode other than Downloaded gets purchase advice items; in practice that can only be
        // PurchaseAdvices, because SectionFactory builds this adapter for those two modes alone.
        if (factory.filter.mode == NewspaperFilter.Mode.Downloaded) {
            return library.getDownloadedItems();
        } else {
            return library.getPurchaseAdviceItems();
        }
    }
}
