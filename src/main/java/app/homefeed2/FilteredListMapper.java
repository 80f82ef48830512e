/*
 * Chooses how a filtered list of feed items moves on. Offline, the list is passed through
 * unchanged. Online, HomeFeedImagePrefetch is run as a callable with the loader, the original
 * items and the filtered list, and its result is delivered on the Android main thread.
 */
package app.homefeed2;

import app.common.NetworkUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.List;

public final class FilteredListMapper implements Function {
    public final List items;
    public final HomeFeedProvider loader;

    public FilteredListMapper(HomeFeedProvider loader, List items) {
        this.loader = loader;
        this.items = items;
    }

    @Override
    public Object apply(Object p0) {
        List param = (List) p0;

        Observable result;

        if (!NetworkUtils.isNetworkConnected()) {
            result = Observable.just(param);
        } else {
            result = Observable.fromCallable(new HomeFeedImagePrefetch(loader, items, param)).observeOn(AndroidSchedulers.mainThread());
        }

        return result;
    }
}
