/*
 * Lifecycle listener tied to one BaseActivity. It records the class of whichever activity in the
 * app resumes into BaseActivity.lastResumedActivityClass, and it unregisters itself when its own
 * activity is destroyed.
 */
package app.issues;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final BaseActivity activity;

    public ActivityTracker(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Callbacks fire for every activity in the application, so only the owner's own
        // destruction removes this listener; BaseActivity.onCreate registers a new tracker per
        // screen, so without this they would pile up.
        if (activity == this.activity) {
            this.activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        BaseActivity.lastResumedActivityClass = activity.getClass();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
