/*
 * Positive-button handler for two prompts, chosen by kind. Kind 0 serves the mobile-data prompt
 * from BaseActivity.runAfterWifiCheck: it saves the wifi-only checkbox, marks the item as allowed
 * over cellular, posts a reading-state event if the setting changed, then runs the pending action.
 * Other kinds finish an order flow at most once, using the MutableRef as a done flag, and then
 * hand the issues response to the response listener.
 */
package app.issues;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.evsanor.pressreader.android.core.GetIssuesResponse;

import app.common.MutableRef;
import app.common.OrderHelper;
import app.di.providers.AppSettings;
import app.di2.AppContainer;
import app.issue.parse.MyLibraryItem;
import app.issue.parse.ReadingEvents;
import events.EventBus;
import logging.Logger2;
import preferences.PreferenceUtils;

/**
 * Behavior depends on kind. Kind 0 takes (CheckBox, MyLibraryItem, Runnable); any other kind
 * takes (OrderHelper, MutableRef, GetIssuesResponse). The casts below fail if the fields do not
 * match the kind.
 */
public final class DownloadConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DownloadConfirmListener(int i, Object obj, Object obj2, Object obj3) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        boolean changed = true;
        switch (this.kind) {
            case 0:
                CheckBox checkBox = (CheckBox) this.first;
                MyLibraryItem libraryItem = (MyLibraryItem) this.second;
                Runnable runnable = (Runnable) this.third;
                // changed is false when the checkbox still matches the stored setting, so an
                // untouched box posts no event.
                if (checkBox.isChecked() == AppContainer.getInstance().getSubscriptionProvider().isWifiOnly()) {
                    changed = false;
                }
                AppSettings subscriptionProvider = AppContainer.getInstance().getSubscriptionProvider();
                boolean isChecked = checkBox.isChecked();
                SharedPreferences sharedPreferences = subscriptionProvider.preferences;
                // The setting is written whether or not it changed.
                PreferenceUtils.putBoolean(sharedPreferences, "data_access_wifi", isChecked);
                // Marking the item lets runAfterWifiCheck skip the prompt for it from now on.
                libraryItem.cellularAllowed = true;
                if (changed) {
                    EventBus.INSTANCE.post(new ReadingEvents.ReadingStateEvent());
                }
                // A null action just ends after saving; an action that fails is logged and
                // reported instead of being thrown into the dialog.
                if (runnable != null) {
                    try {
                        runnable.run();
                        return;
                    } catch (Throwable throwable) {
                        Logger2.error(throwable);
                        AppContainer.getInstance().storageFramework.report(throwable);
                        return;
                    }
                } else {
                    return;
                }
            default:
                OrderHelper orderHelper = (OrderHelper) this.first;
                MutableRef mutableRef = (MutableRef) this.second;
                GetIssuesResponse getIssuesResponse = (GetIssuesResponse) this.third;
                orderHelper.getClass();
                // Once the ref is true, later clicks do nothing, so this listener dispatches the
                // result at most once.
                if (!((Boolean) mutableRef.value).booleanValue()) {
                    mutableRef.value = true;
                    dialogInterface.dismiss();
                    // dispatchResult(false) comes before onSuccess; when no response listener is
                    // set, only the dispatch happens.
                    orderHelper.dispatchResult(false);
                    OrderHelper.ResponseListener responseListener = orderHelper.responseListener;
                    if (responseListener != null) {
                        responseListener.onSuccess(getIssuesResponse);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
