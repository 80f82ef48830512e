/*
 * Progress dialog whose dismiss wraps the platform call in a try block, so an exception there is
 * logged at debug level and never propagates.
 */
package app.common;

import android.app.ProgressDialog;
import android.content.Context;

import logging.Logger2;

public class SafeProgressDialog extends ProgressDialog {

    public SafeProgressDialog(Context context) {
        super(context);
    }

    // Failures while dismissing are logged and ignored.
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Logger2.logger.d(e);
        }
    }
}
