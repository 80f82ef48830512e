/*
 * Shows the screen for choosing a publication issue to order. onCreate builds OrderParams from
 * intent extras or from a link's query parameter, then hands them to a NewOrderPresenter together
 * with a single-pane or split view. The lifecycle methods share that presenter's disposables,
 * subscriptions and callback registry. onStart subscribes to location and order events and onStop
 * clears them. onResume installs a fresh callback and may reload when the account's services
 * changed, and onPause detaches that callback. The presenter is created only in onCreate, and
 * every other method dereferences it, so onCreate must run first.
 */
package com.evsanor.pressreader.android;

import app.reader.client.core.AppComponent;
import app.reader.client.core.OrderTooltipPopup;
import app.reader.client.core.PermissionUtils;
import app.reader.client.core.bus.RxBus;
import app.reader.client.core.callback.Callback;
import app.client.android.base.core.DeviceUtils;
import com.evsanor.pressreader.android.core.ServiceManager;
import app.reader.client.core.common.catalog.CatalogLoader;
import app.reader.client.core.common.catalog.IssueDate;
import app.reader.client.core.common.events.OrderEvent;
import app.di2.AppContainer;
import app.reader.client.core.neworder.NewOrderCallback;
import app.reader.client.core.neworder.NewOrderPresenter;
import app.reader.client.core.neworder.NewOrderSplitView;
import app.reader.client.core.neworder.NewOrderView;
import app.reader.client.core.neworder.OrderParams;
import com.evsanor.arkansas.android.R;
import app.reader.client.core.registry.CallbackRegistry;
import app.reader.client.core.tooltip.TooltipPopup;
import app.reader.client.core.ui.Screen;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

@Screen
public class NewOrder extends AppComponent {

    /**
     * Holds the order params, the current view, the disposables and the callback registry that the
     * lifecycle methods below manage.
     */
    public NewOrderPresenter presenter;
    /**
     * Built in onCreate with the inflated tooltip layout; hidden in finish and shown again after a
     * configuration change.
     */
    public TooltipPopup tooltipPopup;

    @Override
    public void finish() {
        // Teardown detaches and drops the registered callback, disposes and nulls the load job,
        // disposes the subscriptions and disposes any pending job before the popup is hidden.
        Callback callback = presenter.callbackRegistry.callback;
        if (callback != null) {
            callback.detach();
            presenter.callbackRegistry.setCallback((Callback) null);
        }
        Disposable loadDisposable = presenter.loadDisposable;
        if (loadDisposable != null) {
            loadDisposable.dispose();
            presenter.loadDisposable = null;
        }
        // Disposed here rather than cleared as in onStop, because this instance will not start
        // again.
        presenter.subscriptions.dispose();
        Disposable pendingDisposable = presenter.pendingDisposable;
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
        tooltipPopup.hide();
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The list state is read from the old view before setContentView replaces the layout, and
        // kept on the presenter for the rebuilt view.
        presenter.savedListState = ((NewOrderView) presenter.view).issuesView.getState();
        setContentView(R.layout.order);
        // The rebuilt view follows the current device layout, as onCreate chose it.
        presenter.view = DeviceUtils.isCompactLayout() ? new NewOrderView(this) : new NewOrderSplitView(this);
        ((NewOrderView) presenter.view).presenter = presenter;
        presenter.bindView();
        // The dismiss listener is removed first, so dismissing for the layout change does not run
        // it; the tooltip is then shown again after 1000 ms.
        tooltipPopup.popupWindow.setOnDismissListener(null);
        tooltipPopup.popupWindow.dismiss();
        tooltipPopup.showDelayed(1000L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tooltipPopup = new OrderTooltipPopup(this, this, LayoutInflater.from(this).inflate(R.layout.tooltip_order, null));
        setContentView(R.layout.order);

        // Enables the native up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        OrderParams orderData = new OrderParams();
        // Two launch forms are handled: extras, or a data URI whose spcontentid parameter gives
        // the content id; with neither, OrderParams keeps its defaults.
        if (getIntent().getExtras() != null) {
            // When reloadCatalog is set, the catalog of each account service is reloaded before
            // the params are filled in.
            if (getIntent().getBooleanExtra("reloadCatalog", false)) {
                for (Service service : AppContainer.INSTANCE.getAccountServices().getServices()) {
                    CatalogLoader.reload(service, true);
                }
            }

            orderData.service = AppContainer.INSTANCE.getServiceManager().findByName(getIntent().getExtras().getString("service_name"));
            orderData.selection.cid = getIntent().getExtras().getString("new_order_cid");
            getIntent().getExtras().getString("title");

            // favorites is overwritten only when the key is present, so an absent key keeps the
            // OrderParams default.
            if (getIntent().getExtras().containsKey("favorites")) {
                orderData.favorites = getIntent().getExtras().getBoolean("favorites");
            }

            if (getIntent().getExtras().containsKey("new_order_date")) {
                try {
                    String date = getIntent().getExtras().getString("new_order_date");
                    if (!TextUtils.isEmpty(date)) {
                        // Slashes and dashes are stripped so that yyyy-MM-dd and yyyy/MM/dd both
                        // become yyyyMMdd; any parse error is printed and the date stays unset.
                        date = date.replace("/", "").replace("-", "");
                        orderData.selection.date = new IssueDate(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // The calendar is enabled unless the extra explicitly says false.
            orderData.calendarEnabled = getIntent().getExtras().getBoolean("calendar_enabled", true);
            orderData.forceDownload = getIntent().getBooleanExtra("forceDownload", false);

        } else if (getIntent().getData() != null) {
            orderData.selection.cid = getIntent().getData().getQueryParameter("spcontentid");

        }
        NewOrderView orderSingleView;
        // Compact layouts get the single-pane view and all others get the split view;
        // onConfigurationChanged applies the same rule.
        if (DeviceUtils.isCompactLayout()) {
            orderSingleView = new NewOrderView(this);
        } else {
            orderSingleView = new NewOrderSplitView(this);
        }

        presenter = new NewOrderPresenter(this, orderSingleView, orderData);
    }

    @Override
    public void onPermissionsResult(final Hashtable<String, Integer> permissionResults) {
        // Location is requested only when this result batch includes fine location and that
        // permission is now granted.
        if (permissionResults.containsKey(Manifest.permission.ACCESS_FINE_LOCATION) && PermissionUtils.isGranted(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
            AppContainer.INSTANCE.getHotSpotManager()
                    .requestLocation(this, 22001, null);
    }

    @Override
    public boolean isHomeScreen() {
        return false;
    }

    @Override
    public void onPause() {
        // The callback attached in onResume is detached here, so it does not act while the screen
        // is paused.
        Callback callback = presenter.callbackRegistry.callback;
        if (callback != null) {
            callback.detach();
            presenter.callbackRegistry.setCallback((Callback) null);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        CallbackRegistry callbackRegistry = presenter.callbackRegistry;
        // A new callback is built on each resume and any previously registered one is detached
        // before it is replaced.
        NewOrderCallback callback = new NewOrderCallback(presenter, presenter.activity);
        Callback previousCallback = callbackRegistry.callback;
        if (previousCallback != null && previousCallback != callback) {
            previousCallback.detach();
        }
        callbackRegistry.callback = callback;

        // Reloads when the service list changed or the selected service is gone
        ServiceManager serviceManager = AppContainer.INSTANCE.getServiceManager();
        List<Service> services = presenter.params.services;
        List<Service> currentServices = serviceManager.getServices();
        // Reloads when the stored list is null, differs in size or hash from the manager's list,
        // or no longer contains the selected service. Example: three stored services, three
        // current ones with an equal hash and the service still listed give no reload.
        if (!(services != null && services.size() == currentServices.size()
                && ServiceManager.computeHash(services) == ServiceManager.computeHash(currentServices))
                || presenter.params.service != null && !AppContainer.INSTANCE.getServiceManager().getServices().contains(presenter.params.service)) {
            presenter.params.services = AppContainer.INSTANCE.getAccountServices().getServices();
            // With no account services left the screen closes and returns before any toolbar or
            // content refresh.
            if (presenter.params.services.isEmpty()) {
                presenter.activity.finish();
                return;
            }
            OrderParams params = presenter.params;
            // The service and issue selection are cleared so the reload does not keep a choice
            // from the old service list.
            params.service = null;
            params.selection.issue = null;
            presenter.reload();
        }
        presenter.updateToolbar();
        ((NewOrderView) presenter.view).toolbarController.update();
        presenter.updateContent();
        // Each list's adapter is told that all of its data changed, so every row redraws with the
        // refreshed content.
        for (RecyclerView recyclerView : ((NewOrderView) presenter.view).recyclerViews) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both subscriptions go into presenter.subscriptions and live only from onStart to onStop;
        // order events are delivered to the presenter on the main thread.
        presenter.subscriptions.add(AppContainer.INSTANCE.getHotSpotManager().subscribe(presenter.locationObserver));
        presenter.subscriptions.add(RxBus.Holder.INSTANCE.listen(OrderEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> presenter.onEvent(event)));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing, not disposing, lets the next onStart add new subscriptions; the refresh job is
        // nulled, while the pending job is only disposed.
        presenter.subscriptions.clear();
        Disposable refreshDisposable = presenter.refreshDisposable;
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
            presenter.refreshDisposable = null;
        }
        Disposable pendingDisposable = presenter.pendingDisposable;
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }
        ((NewOrderView) presenter.view).release();
        AppContainer.INSTANCE.getHotSpotManager().unsubscribe();
    }
}
