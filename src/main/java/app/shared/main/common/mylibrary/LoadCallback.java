package app.shared.main.common.mylibrary;

import app.issues.BaseActivity;
import app.mylibrary.LibraryItemEvent;
import events.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * What the store's library rows (downloaded, purchase advice) hear while their page is up: an
 * item of the library changed, or a load of the rows ended (with an error or not). The page
 * releases it when its view goes.
 */
public abstract class LoadCallback {
    public final BaseActivity activity;
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public LoadCallback(BaseActivity activity) {
        this.activity = activity;
        subscriptions.add(EventBus.listen(LibraryItemEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onItemsChanged()));
    }

    public abstract void onItemsChanged();

    public abstract void onLoadFinished(boolean isError);

    public void release() {
        subscriptions.clear();
    }
}
