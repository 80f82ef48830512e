package app.client.core.main.reading.flow.sources;

import com.evsanor.pressreader.android.core.Service;

import app.homefeed2.ArticleListener;

/**
 * A source a native flow list is bound to after it was created (a category, a data provider's
 * list, a bookmark collection): the feed source the list's adapter loads, with the title the
 * list shows in its toolbar.
 */
public abstract class FlowDataSource extends ArticleListener {

    public FlowDataSource(Service service) {
        super(service);
    }

    // The toolbar shows the feed's own name.
    public String getTitle() {
        return getFeedName();
    }
}
