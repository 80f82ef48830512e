/*
 * Catalog-backed section adapter that layers the per-section SectionSettings onto
 * LimitedPublicationAdapter: an optional item cap, looping, see-all and limit overrides,
 * download-progress visibility and an extra bind hook. Every setting is read live through the
 * SectionFactory it was built by. Looping works by reporting a huge item count and folding each
 * position back into the real list with a modulo. leadingOffset supplies a start position near the
 * middle of that range which lands on the first item.
 */
package com.evsanor.pressreader.android.localstore;

import app.core.common.base.catalog.model.PublicationItem;
import app.shared.common.base.core.views.ItemHolder;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.LocalStoreContext;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.PublicationAdapter;
import app.shared.common.base.localstore.ViewMode;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.List;

public class FilteredPublicationAdapter extends LocalStoreMainPhone.LimitedPublicationAdapter {
    public final SectionFactory factory;

    public FilteredPublicationAdapter(SectionFactory factory, Context context,
            RecyclerView recyclerView, PanelConfig config, NewspaperFilter filter,
            List<PublicationItem> items, PublicationAdapter.Options options, ViewMode viewMode,
            LocalStoreContext ctx) {
        // LimitedPublicationAdapter is an inner class of LocalStoreMainPhone, so the factory's
        // phone view has to be the enclosing instance.
        factory.phone.super(context, recyclerView, config, filter, items, options, viewMode, ctx);
        this.factory = factory;
    }

    @Override
    public void onBindViewHolder(ListAdapter.ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // A cover without a progress view (the store's cells have none) has nothing to show.
        if (holder.thumbnailView.getDownloadProgress() != null)
        holder.thumbnailView.getDownloadProgress().setVisibility(
                (factory.settings.showDownloadProgress) ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public PublicationItem getItem(int position_) {
        // Folds a virtual position into the real list. With 5 visible items and loop on, position
        // 12 maps to 12 % 5 = 2. The size is taken without wrapping so the modulo uses the real
        // count; an empty list keeps the position unchanged.
        int position = position_;
        if (factory.settings.loop) {
            int size = visibleCount(false);
            if (size > 0) {
                position = position_ % size;
            }
        }
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        // With loop on, no maxItems and at least one item, this reports Integer.MAX_VALUE so the
        // list can scroll almost without end.
        return visibleCount(true);
    }

    @Override
    public int leadingOffset() {
        if (factory.settings.loop) {
            int size = visibleCount(false);
            if (size > 0) {
                // Starts halfway and rounds down to a whole cycle. Example: a count of 2147483647
                // halves to 1073741823; with 5 items the remainder is 3, so the offset is
                // 1073741820, which getItem maps back to item 0.
                int leadingOffset = getItemCount() / 2;
                return leadingOffset - (leadingOffset % size);
            }
        }
        return super.leadingOffset();
    }

    @Override
    public boolean showSeeAll() {
        // A null override means see-all stays off for this section.
        Boolean seeAllOverride = factory.settings.seeAllOverride;
        return (seeAllOverride != null)
                ? seeAllOverride : false;
    }

    @Override
    public boolean isLimited() {
        Boolean limitOverride = factory.settings.limitOverride;
        return (limitOverride != null)
                ? limitOverride : super.isLimited();
    }

    @Override
    public void onBindItem(ItemHolder holder,
            ViewMode viewMode, PublicationItem item) {
        super.onBindItem(holder, viewMode, item);
        factory.settings.onBindItem(holder, viewMode, item);
    }

    /**
     * maxItems wins over looping. When it is set, the count is never inflated, so a capped section
     * scrolls normally: maxItems 3 over 10 items gives 3. super.getItemCount already applies
     * LimitedPublicationAdapter's row cap.
     */
    public final int visibleCount(boolean wrap) {
        if (factory.settings.maxItems != null) {
            return Math.min(factory.settings.maxItems, super.getItemCount());
        }
        if (wrap && factory.settings.loop) {
            int count = super.getItemCount();
            return (count > 0) ? Integer.MAX_VALUE : count;
        } else {
            return super.getItemCount();
        }
    }

    @Override
    public Integer maxItemsOverride() {
        // columnsOverride feeds maxItemsOverride, which LimitedPublicationAdapter multiplies by
        // the column count to cap the number of items.
        Integer limit =
                factory.settings.columnsOverride;
        return (limit != null) ? limit
                : super.maxItemsOverride();
    }
}
