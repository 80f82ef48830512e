package app.shared.common.base.localstore;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.LocalStoreMainPhone;

import java.util.List;

/**
 * The phone's browse row: the filter panel's entries (categories with titles) as a sideways row;
 * a tap opens that entry's list, and the row's limit caps how many entries show.
 */
public class CarouselAdapter extends FilterAdapter {
    public final LocalStoreMainPhone phone;
    public final LocalStoreMainPhone.ItemLimit limit;

    public CarouselAdapter(LocalStoreMainPhone phone, LocalStoreMainPhone.ItemLimit limit) {
        super(phone.getContext(), new NewspaperFilter(), phone.config, phone.localStoreContext,
                LocalStoreMainPhone.getDisposables(phone));
        this.phone = phone;
        this.limit = limit;
        onItemClick = args -> {
            if (phone.listener != null) {
                NewspaperFilter clicked = args.filter.clone();
                clicked.item = args.item;
                clicked.hasCount = args.count != 0;
                phone.listener.openFilter(clicked);
            }
        };
    }

    @Override
    public List<Service> getServices() {
        return phone.localStoreContext.getServices();
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        return (limit != null && limit.value != null) ? Math.min(limit.value, count) : count;
    }
}
