/*
 * Floating action button that shows, hides and tints itself from the hotspot controller's active
 * purchase and from network connectivity. While attached it holds a connectivity subscription, a
 * hotspot controller subscription and registered activity lifecycle callbacks, and detaching
 * releases all three. updateHotspot makes the visibility and tint decision. Attaching calls it at
 * once with the current purchase, so the button is correct before any event arrives.
 */
package com.evsanor.pressreader.android.core.mirovik.ui;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evsanor.arkansas.android.R;

import mirovik.MirovikController;

import mirovik.HotSpotCallback;
import mirovik.HotSpotClickListener;
import mirovik.HotSpotLifecycleCallbacks;
import mirovik.ResultConsumer;

import app.common.NetworkUtils;
import app.di2.AppContainer;
import app.di.providers.AppConfiguration;
import app.purchase2.PurchaseRecord;

import io.reactivex.internal.observers.LambdaObserver;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import androidx.core.graphics.drawable.DrawableCompat;

public class HotSpotFloatingButton extends FloatingActionButton {

    public static final int DEFAULT_ID;

    public final CompositeDisposable disposables = new CompositeDisposable();
    public HotSpotCallback hotSpotCallback;
    public Disposable hotSpotSubscription;
    public HotSpotLifecycleCallbacks lifecycleCallbacks;

    static {
        DEFAULT_ID = 0;
    }

    public HotSpotFloatingButton(Context context) {
        super(context);
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotSpotFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all constructors. The lifecycle callbacks are registered on the Application in
     * onAttachedToWindow, which holds this view until onDetachedFromWindow unregisters them.
     */
    public final void init(Context context) {

        // The click listener and both callbacks are created once per view, so the same
        // lifecycleCallbacks instance is registered on attach and unregistered on detach.
        setOnClickListener(new HotSpotClickListener(0, this));

        hotSpotCallback = new HotSpotCallback(this);

        lifecycleCallbacks = new HotSpotLifecycleCallbacks(this);

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);

        // ResultConsumer receives connectivity changes for as long as the view stays attached.
        LambdaObserver<Boolean> subscription = NetworkUtils.subscribeConnectivity(new ResultConsumer(0, this));

        disposables.add(subscription);

        PurchaseRecord hotSpotPurchase = AppContainer.getInstance().getHotspotController().activePurchase;
        // Boolean.FALSE only fills the pair's second slot, which updateHotspot does not read.
        updateHotspot(new Pair<>(hotSpotPurchase, Boolean.FALSE));

        // Subscribes on every attach: detach disposes the previous subscriptions and clears
        // disposables so that it takes new ones.
        if (hotSpotSubscription == null || hotSpotSubscription.isDisposed()) {
            hotSpotSubscription = AppContainer.getInstance().getHotspotController().subscribe(hotSpotCallback);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Disposes every subscription here, including the connectivity one added on attach.
        disposables.clear();
        if (hotSpotSubscription != null) {
            hotSpotSubscription.dispose();
        }
        // The controller's unsubscribe runs even when hotSpotSubscription was never set.
        AppContainer.getInstance().getHotspotController().unsubscribe();

        ((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        super.onDetachedFromWindow();
    }

    /**
     * The button shows only when restrictions are neither disabled nor hidden, result is non-null,
     * the purchase state is non-zero and the network is connected; otherwise it is hidden. For the
     * tint, states 4 and 5 use hotspot_restricted, 1 uses hotspot_active, and any other non-zero
     * state keeps hotspot_inactive, so state 2 shows the inactive tint.
     */
    public final void updateHotspot(Pair<PurchaseRecord, Boolean> result) {
        AppConfiguration.Restrictions restrictions = AppContainer.getInstance().getAppConfiguration().restrictions;

        if (!restrictions.disabled && !restrictions.hidden && result != null && result.first.state != 0
                && NetworkUtils.isNetworkConnected()) {
            MirovikController appSettings = AppContainer.getInstance().getHotspotController();
            PurchaseRecord activePurchase = result.first;

            // Colours and the drawable come from the controller's context rather than from the
            // view's own context.
            Context context = appSettings.context;
            int tint = context.getResources().getColor(R.color.hotspot_inactive);
            if (activePurchase.state == 4 ||
                    activePurchase.state == 5) {
                tint = context.getResources().getColor(R.color.hotspot_restricted);
            } else if (activePurchase.state == 1) {
                tint = context.getResources().getColor(R.color.hotspot_active);
            }

            // mutate gives this drawable its own state, so the tint does not change other users of
            // the same resource.
            Drawable d = context.getResources().getDrawable(R.drawable.i_hotspot).mutate();
            DrawableCompat.setTint(d, tint);
            this.setImageDrawable(d);

            show();
        } else {
            hide();
        }
    }
}
