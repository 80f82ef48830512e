/*
 * Turns a failed home feed load into a single LoadingItem row after logging the error, so the
 * stream ends normally instead of failing.
 */
package app.homefeed2;

import java.util.ArrayList;

import app.feeditems.LoadingItem;

public final class HomeFeedErrorHandler implements io.reactivex.functions.Function {
    public final HomeFeedProvider homeFeedProvider;
    public final int direction;

    public HomeFeedErrorHandler(HomeFeedProvider provider, int direction) {
        this.homeFeedProvider = provider;
        this.direction = direction;
    }

    @Override
    public final Object apply(Object obj) {
        Throwable throwable = (Throwable) obj;
        HomeFeedProvider provider = this.homeFeedProvider;
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        timber.log.Timber.tag("HomeFeedProvider");
        logger.e(throwable);
        // A failed load of older items (direction 1) marks the end, which makes isLoaded true and
        // stops further paging.
        if (this.direction == 1) {
            provider.endReached = true;
        }
        ArrayList list = new ArrayList<>();
        list.add(new LoadingItem());
        return list;
    }
}
