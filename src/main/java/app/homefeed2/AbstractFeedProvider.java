package app.homefeed2;

import com.evsanor.pressreader.android.core.Service;

import java.util.List;

import lq.Article;

/**
 * A feed provider that adds loadItems beside page loading.
 */
// Its own load is named loadNewer: under FeedDataSource's paging name (loadItems) it took the
// feed adapter's every next-page call and bypassed withItems and onItemsLoaded.
public abstract class AbstractFeedProvider extends FeedDataSource {
    public abstract io.reactivex.Observable<List<Article>> loadNewer();

    public AbstractFeedProvider(Service service) {
        super(service);
    }
}
