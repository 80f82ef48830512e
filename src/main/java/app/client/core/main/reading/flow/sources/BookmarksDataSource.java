package app.client.core.main.reading.flow.sources;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.homefeed2.CollectionFeedDataSource;

/**
 * The bookmarks of one of an account's collections, as the native bookmarks list shows them: in
 * the order the reader put them, page by page.
 */
public class BookmarksDataSource extends CollectionFeedDataSource {

    public BookmarksDataSource(Service service, String profileId, Collection collection) {
        super(service, profileId, collection, false, true);
    }
}
