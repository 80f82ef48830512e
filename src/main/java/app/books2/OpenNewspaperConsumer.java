/*
 * Receives the catalog lookup for an issue and, when an entry is found, fills gaps in the
 * NewspaperInfo and starts a load on a new DownloadPresenter whose order callback may open the
 * issue.
 */
package app.books2;

import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.di2.AppContainer;
import app.common.NullableHolder;
import app.issues.BaseActivity;
import app.tasks.CompletionTask;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

public final class OpenNewspaperConsumer implements io.reactivex.functions.Consumer {
    private final NewspaperInfo info;
    private final BaseActivity activity;
    private final DownloadPresenter.PresentationState listener;
    private final Runnable onComplete;

    public OpenNewspaperConsumer(NewspaperInfo info, BaseActivity activity, DownloadPresenter.PresentationState listener, CompletionTask onComplete) {
        this.info = info;
        this.activity = activity;
        this.listener = listener;
        this.onComplete = onComplete;
    }

    @Override
    public final void accept(Object data) {
        CatalogEntry item = (CatalogEntry) ((NullableHolder) data).value;
        // An empty holder means no catalog entry was found; the call ends without loading or
        // running onComplete.
        if (item != null) {
            if (info.issueDate == null) {
                // No date given means the entry's latest issue is the one opened.
                info.issueDate = item.latestDate;
            }
            // Likewise the entry's title, which the library item the order adds is shown under.
            if (info.title == null) {
                info.title = item.getTitle();
            }
            DownloadPresenter presenter = AppContainer.getInstance().createFragmentRouter(activity);
            presenter.issueCode = item.cid;
            presenter.applyState(listener);
            // Set from info, which now holds either the caller's date or the entry's latest date,
            // and assigned after applyState.
            presenter.issueDate = info.issueDate;
            presenter.service = AppContainer.getInstance().getAppProvider().getService(info.serviceName);
            // The order callback gets the same options, activity, info and completion, so it can
            // open the issue once the order finishes.
            presenter.secondCallback = new OrderCompletedCallback(item,
                    listener, activity, info, onComplete);
            // startLoad is called only after code, options, date, service and callback are in
            // place.
            presenter.startLoad();
        }
    }
}
