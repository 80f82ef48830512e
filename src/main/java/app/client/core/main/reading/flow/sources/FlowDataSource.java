package app.client.core.main.reading.flow.sources;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import app.homefeed2.FeedDataSource;
import io.reactivex.Observable;
import lq.Article;

/**
 * A source a native flow list is bound to after it was created (a category, a data provider's
 * list, a bookmark collection): the feed source the list's adapter loads, with the title the
 * list shows in its toolbar.
 */
public abstract class FlowDataSource extends FeedDataSource {

    // The feed the subclass wraps: its pages, loaded items and name are this source's.
    protected FeedDataSource feed;

    public FlowDataSource(Service service) {
        super(service);
    }

    @Override
    public Observable<List<Article>> loadPage() {
        return feed.loadPage();
    }

    @Override
    public void onItemsLoaded(List<Article> items) {
        super.onItemsLoaded(items);
        feed.onItemsLoaded(items);
    }

    @Override
    public String getFeedName() {
        return feed.getFeedName();
    }

    // The toolbar shows the feed's own name.
    public String getTitle() {
        return getFeedName();
    }
}
