package app.shared.common.base.mylibrary;

import java.util.List;
import java.util.concurrent.Callable;

import app.issues.BaseActivity;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads a library section's items off the main thread for the activity that shows them and tells
 * the screen when a read starts and ends; the screen releases it when its view goes.
 */
public abstract class ItemLoader {
    public final BaseActivity activity;
    private final CompositeDisposable loads = new CompositeDisposable();

    public ItemLoader(BaseActivity activity) {
        this.activity = activity;
    }

    public abstract void onLoadStarted();

    public abstract void onLoadFinished(boolean hasItems);

    /** Reads the items in the background and hands them over on the main thread. */
    public <T> void load(Callable<List<T>> items, final Consumer<List<T>> target) {
        onLoadStarted();
        loads.add(Single.fromCallable(items)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    target.accept(result);
                    onLoadFinished(!result.isEmpty());
                }, error -> onLoadFinished(false)));
    }

    /** Drops the reads still running; their results would reach a view that is gone. */
    public void release() {
        loads.clear();
    }
}
