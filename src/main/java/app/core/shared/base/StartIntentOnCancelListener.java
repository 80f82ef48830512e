package app.core.shared.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/** A cancelled dialog leads on to the given screen, in place of the activity that showed it. */
public final class StartIntentOnCancelListener implements DialogInterface.OnCancelListener {
    public final Activity activity;
    public final Intent intent;

    public StartIntentOnCancelListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.startActivity(intent);
        activity.finish();
    }
}
