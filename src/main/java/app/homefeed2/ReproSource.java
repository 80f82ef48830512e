package app.homefeed2;

import java.util.List;

import io.reactivex.Observable;
import lq.Article;

/**
 * A copy of another source for a second reader of the same feed (the article pager): it starts
 * with the rows loaded so far and pages on through the original, so paging here does not change
 * the original's own list. What the feed is (a collection, a search...) is asked of source.
 */
public class ReproSource extends FeedDataSource {

    public final FeedDataSource source;

    public ReproSource(FeedDataSource source) {
        super(source.service);
        this.source = source;
        onItemsLoaded(new java.util.ArrayList<>(source.items));
    }

    @Override
    public Observable<List<Article>> loadPage() {
        return source.loadPage();
    }

    @Override
    public String getFeedName() {
        return source.getFeedName();
    }

    @Override
    public boolean isLoaded() {
        return source.isLoaded();
    }
}
