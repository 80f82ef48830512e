package app.client.mobile.core.arch.presenter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A screen's presenter: the view it drives and the work it started for it. release() stops that
 * work when the screen stops, so no answer reaches a view that is gone.
 */
public abstract class BasePresenter<V> {

    public final V view;
    public final CompositeDisposable disposables = new CompositeDisposable();

    protected BasePresenter(V view) {
        this.view = view;
    }

    public void release() {
        disposables.clear();
    }
}
