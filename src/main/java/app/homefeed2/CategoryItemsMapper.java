package app.homefeed2;

import java.util.List;

import app.common.NetworkUtils;

/**
 * Follows the base withItems list. Offline it passes the list straight on; online it first runs
 * CategoryImagePrefetch over the original items on the main thread and then emits the same list.
 */
public final class CategoryItemsMapper implements io.reactivex.functions.Function {
    public final CategoryFeedProvider categoryFeedProvider;
    /**
     * These are the items given to withItems, which the prefetch walks, not the list this function
     * receives.
     */
    public final List items;

    public CategoryItemsMapper(CategoryFeedProvider provider, List items) {
        this.categoryFeedProvider = provider;
        this.items = items;
    }

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        CategoryFeedProvider provider = this.categoryFeedProvider;
        io.reactivex.Observable result;
        if (!NetworkUtils.isNetworkConnected()) {
            result = io.reactivex.Observable.just(list);
        } else {
            CategoryImagePrefetch prefetch = new CategoryImagePrefetch(provider, this.items, list);
            result = new io.reactivex.internal.operators.observable.ObservableFromCallable<>(prefetch).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
        return result;
    }
}
