/*
 * Handles a choice in the postpone-sleep list: the clicked index picks the idle timeout, which is
 * stored and applied to the screen at once.
 */
package app.issues;

import android.content.DialogInterface;

import app.di.providers.AppSettings;
import app.di2.AppContainer;

public final class PostponeSleepListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public PostponeSleepListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BaseActivity baseActivity = this.activity;
        baseActivity.getClass();
        dialogInterface.dismiss();
        AppSettings subscriptionProvider = AppContainer.getInstance().getSubscriptionProvider();
        // The clicked index i selects from AppSettings.postponeSleepValues, so i must lie within
        // that array.
        long delay = AppSettings.postponeSleepValues[i];
        subscriptionProvider.postponeSleep = delay;
        subscriptionProvider.preferences.edit().putLong("postpone_sleep", delay).apply();
        baseActivity.resetIdleTimer();
        // Setting false first forces a state change, so the next call re-arms the idle run with
        // the new timeout; with a timeout of 0 the flag ends up cleared.
        baseActivity.setKeepScreenOn(false);
        baseActivity.setKeepScreenOn(baseActivity.getIdleTimeout() > 0);
    }
}
