/*
 * A floating action button that reflects the state of the app's current hot spot and navigates to
 * it on click. While attached it holds a subscription that feeds the manager's updates into
 * updateHotSpot. Application-wide activity lifecycle callbacks dispose that subscription and stop
 * the manager when the hosting activity pauses, and resubscribe on resume. The callbacks are
 * registered in the constructor, re-registered on each attach and removed on detach.
 */
package com.evsanor.pressreader.android.hotspot;

import navigation.ActivityHelper;
import app.shared.core.main.AppComponent;
import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.core.common.base.util.hotspot.HotSpotData;
import app.shared.core.main.utils.hotspot.HotSpotManager;
import app.di2.AppContainer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;

import com.evsanor.pressreader.android.view.FloatingActionButton;

import platform.ui.graphics.drawable.helpers.DrawableUtils;

import io.reactivex.disposables.Disposable;

public class HotSpotFloatingButton extends FloatingActionButton {

    public final HotSpotManager.HotSpotListener hotSpotListener;
    public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    public Disposable subscription;

    public HotSpotFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Navigates to whatever hot spot the manager holds at click time, through the hosting
        // activity cast to AppComponent.
        setOnClickListener(v -> {
            AppComponent activity = (AppComponent) ActivityHelper.getActivity(getContext());
            activity.getNavigator().navigate(AppContainer.instance.getHotSpotManager().currentHotSpot, false);
        });

        // One listener instance, so every subscribe call hands the manager the same object.
        hotSpotListener = this::updateHotSpot;

        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The callbacks fire for every activity in the application; this check limits them
                // to the activity hosting this button.
                if (activity == ActivityHelper.getActivity(getContext())) {
                    // Only a live subscription is disposed, so a second pause does not stop the
                    // manager again.
                    if (subscription != null && !subscription.isDisposed()) {
                        subscription.dispose();
                        AppContainer.instance.getHotSpotManager().stop();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity == ActivityHelper.getActivity(getContext())) {
                    // Resubscribes only after a pause disposed the subscription; a null one is
                    // left for onAttachedToWindow to create.
                    if (subscription != null && subscription.isDisposed()) {
                        subscription = AppContainer.instance.getHotSpotManager().subscribe(hotSpotListener);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }
        };

        Application application = (Application) context.getApplicationContext();
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Shows the current state at once rather than waiting for the next listener call.
        updateHotSpot(AppContainer.instance.getHotSpotManager().currentHotSpot);

        // Skips subscribing when a live subscription exists, for example after a resume already
        // resubscribed.
        if (subscription == null || subscription.isDisposed()) {
            subscription = AppContainer.instance.getHotSpotManager().subscribe(hotSpotListener);
        }

        // Registers the callbacks again after a detach; removing first avoids a duplicate entry.
        Application application = (Application) getContext().getApplicationContext();
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onDetachedFromWindow() {
        // subscription is set by onAttachedToWindow before any detach; disposing it and stopping
        // the manager mirrors the pause path.
        subscription.dispose();
        AppContainer.instance.getHotSpotManager().stop();

        Application application = (Application) getContext().getApplicationContext();
        // After this the application no longer calls back into this view.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);

        super.onDetachedFromWindow();
    }

    public final void updateHotSpot(final HotSpotData current) {

        // Missing data, status 0 or an unsupported device hides the button; any status other than
        // 1 or 4 keeps the inactive tint, e.g. status 4 gives the restricted color and status 2
        // the inactive one.
        if (current == null || current.status == 0 || !DeviceUtils.isSupported()) {
            this.setVisibility(GONE);
            return;
        }

        HotSpotManager hotSpotManager = AppContainer.instance.getHotSpotManager();
        // Holds a resolved color value, which status 1 or 4 replaces.
        int colorId = hotSpotManager.context.getResources().getColor(R.color.hotspot_inactive);

        if (current.status == 1) {
            colorId = hotSpotManager.context.getResources().getColor(R.color.hotspot_active);
        } else if (current.status == 4) {
            colorId = hotSpotManager.context.getResources().getColor(R.color.hotspot_restricted);
        }

        // mutate gives this drawable its own state, so tinting it does not recolor other users of
        // the same drawable resource.
        Drawable drawable = DrawableUtils.wrap(hotSpotManager.context.getResources().getDrawable(R.drawable.i_hotspot).mutate());
        DrawableUtils.setTint(drawable, colorId);

        setIconDrawable(drawable);
        setVisibility(VISIBLE);
    }

}
