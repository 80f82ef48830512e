package app.core.shared.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/** A dialog's button leads on to the given screen, in place of the activity that showed it. */
public final class StartIntentOnClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Intent intent;

    public StartIntentOnClickListener(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(intent);
        activity.finish();
    }
}
