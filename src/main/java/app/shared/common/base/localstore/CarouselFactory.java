/*
 * Builds the phone's browse row adapter on request, giving each new CarouselAdapter the same phone
 * and item limit.
 */
package app.shared.common.base.localstore;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.localstore.LocalStoreMainPhone;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

/** Makes the phone's browse row anew each time the row is rebuilt. */
public class CarouselFactory extends ListLayoutRecyclerView.AdapterFactory {
    public final LocalStoreMainPhone phone;
    public final LocalStoreMainPhone.ItemLimit limit;

    public CarouselFactory(LocalStoreMainPhone phone, LocalStoreMainPhone.ItemLimit limit) {
        this.phone = phone;
        this.limit = limit;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Makes a new adapter on every call; nothing is kept between calls.
        return new CarouselAdapter(phone, limit);
    }
}
