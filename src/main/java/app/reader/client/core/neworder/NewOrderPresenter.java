package app.reader.client.core.neworder;

import android.os.Parcelable;
import android.util.Pair;

import app.common.NullableHolder;
import app.common.OrderHelper;
import app.di2.AppContainer;
import app.purchase2.PurchaseRecord;
import app.reader.client.core.bus.RxBus;
import app.reader.client.core.callback.Callback;
import app.reader.client.core.common.catalog.IssueDate;
import app.reader.client.core.common.events.OrderEvent;
import app.reader.client.core.registry.CallbackRegistry;

import com.evsanor.pressreader.android.NewOrder;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import mirovik.MirovikController;
import timber.log.Timber;

/**
 * The order screen's state and work: loads the picked title from the service's catalogue and
 * orders its issue through OrderHelper, whose access checks decide whether it is granted or goes
 * to payment. The activity only drives it through its lifecycle.
 */
public class NewOrderPresenter {

    public final NewOrder activity;
    public NewOrderView view;
    public final OrderParams params;
    public final CallbackRegistry callbackRegistry = new CallbackRegistry();
    public final CompositeDisposable subscriptions = new CompositeDisposable();
    public Disposable loadDisposable;
    /** The running order's subscriptions. */
    public Disposable pendingDisposable;
    public Disposable refreshDisposable;
    /** The issue list's scroll state carried over a rebuilt view. */
    public Parcelable savedListState;
    /** A hot spot entered or left changes what the services may order: load again. */
    public final MirovikController.Callback<Pair<PurchaseRecord, Boolean>> locationObserver = change -> {
        if (change.second) {
            reload();
        }
    };
    /** True once the shown issue was granted. */
    public boolean ordered;

    public NewOrderPresenter(NewOrder activity, NewOrderView view, OrderParams params) {
        this.activity = activity;
        this.view = view;
        this.params = params;
        view.presenter = this;
        bindView();
        reload();
    }

    public void bindView() {
        view.issuesView.restoreState(savedListState);
        savedListState = null;
        updateContent();
    }

    /** Resolves the service if none is picked, then loads the title's catalogue entry. */
    public void reload() {
        if (params.services == null) {
            params.services = AppContainer.INSTANCE.getAccountServices().getServices();
        }
        if (params.service == null) {
            Service current = AppContainer.INSTANCE.getServiceManager().getCurrentService();
            params.service = current != null && params.services.contains(current) ? current
                    : params.services.isEmpty() ? null : params.services.get(0);
        }
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        final Service service = params.service;
        final String cid = params.selection.cid;
        loadDisposable = Single.fromCallable(() -> new NullableHolder<>(AppContainer.INSTANCE.newspaperProvider().getNewspaper(service, cid)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entry -> {
                    params.selection.issue = entry.value;
                    updateToolbar();
                    view.toolbarController.update();
                    updateContent();
                    activity.tooltipPopup.showDelayed(1000L);
                }, Timber::e);
    }

    public void updateToolbar() {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setSubtitle(params.service != null ? params.service.getName() : null);
        }
    }

    public void updateContent() {
        view.show(params, ordered);
    }

    /** The date of the issue to order: the picked one, else the title's latest. */
    public IssueDate issueDate() {
        if (params.selection.date != null) {
            return params.selection.date;
        }
        CatalogEntry entry = params.selection.issue;
        if (entry != null && (entry.latestDate != null || entry.date != null)) {
            return new IssueDate(entry.latestDate != null ? entry.latestDate : entry.date);
        }
        return null;
    }

    public boolean canOrder() {
        return params.service != null && params.selection.cid != null && issueDate() != null;
    }

    /** Orders the issue; the result reaches the screen through its registered callback. */
    public void order() {
        if (!canOrder()) {
            return;
        }
        OrderHelper helper = AppContainer.INSTANCE.createActivityRouter(activity);
        helper.setIssue(params.service, params.selection.cid + issueDate().code());
        helper.resultCallback = granted -> {
            Callback callback = callbackRegistry.callback;
            if (callback instanceof NewOrderCallback) {
                ((NewOrderCallback) callback).onResult(granted);
            }
        };
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
        pendingDisposable = helper.disposables;
        helper.requestIssue();
    }

    public void onOrdered(boolean granted) {
        if (granted) {
            ordered = true;
            RxBus.Holder.INSTANCE.post(new OrderEvent(params.selection.cid));
        }
        updateContent();
    }

    public void onEvent(OrderEvent event) {
        if (event.cid != null && event.cid.equals(params.selection.cid)) {
            ordered = true;
            updateContent();
        }
    }
}
