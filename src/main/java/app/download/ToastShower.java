/*
 * Runnable that shows the message as a short toast (duration 0 is Toast.LENGTH_SHORT); any
 * Throwable from building or showing it is logged through Timber instead of reaching the caller.
 */
package app.download;

import android.content.Context;
import android.widget.Toast;

public final class ToastShower implements java.lang.Runnable {
    public final Context context;
    public final String message;

    @Override
    public final void run() {
        Context context = this.context;
        String message = this.message;

        try {
            Toast.makeText(context, message, 0).show();
        } catch (Throwable e) {
            timber.log.Timber.e(e);
        }

    }

    public ToastShower(Context context, String message) {
        this.context = context;
        this.message = message;
    }
}
