/*
 * Collection feed that hands all its settings to CollectionFeedDataSource and reports that no
 * further pages can be loaded, so it stops after its first load.
 */
package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

public final class CollectionFeed extends CollectionFeedDataSource {
    public CollectionFeed(Service service, String name, Collection collection, boolean unionOrder, boolean userOrder) {
        super(service, name, collection, unionOrder, userOrder);
    }

    @Override
    public final boolean canLoadMore() {
        return false;
    }
}
