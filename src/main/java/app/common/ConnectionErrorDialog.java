/*
 * Checks connectivity and, when offline, shows an alert with retry and cancel buttons unless the
 * app configuration hides connection errors. When online, it runs the connected callback instead.
 */
package app.common;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.di2.AppContainer;
import app.ui.ConnectionDialogHost;

import com.evsanor.arkansas.android.R;

public class ConnectionErrorDialog extends ConnectionDialogBase {
    public ConnectionErrorDialog(Context context) {
        super(context);
    }

    public void checkAndShow() {
        // When connected and no connected callback is set, nothing happens at all.
        if (!NetworkUtils.isNetworkConnected()) {
            showErrorDialog();
        } else if (connectedListener != null) {
            connectedListener.onConnected();
        }
    }

    public void showErrorDialog() {
        if (AppContainer.getInstance().getAppConfiguration().features.hideConnectionErrors) {
            return;
        }

        // One flag starting at false is shared by the cancel listener and both button listeners,
        // so they act on one common handled state.
        final MutableRef handled = new MutableRef(false);

        String string = message != null ? message : context.getString(R.string.error_connection);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(string)
                .setCancelable(true)
                .setOnCancelListener(new ActionListener(handled, this))
                .setPositiveButton(context.getString(R.string.btn_retry), new ServiceFunction(0, handled, this))
                .setNegativeButton(context.getString(R.string.btn_cancel), new ConfirmClickListener(0, handled, this))
                .show();

        // resultTarget must be a ConnectionDialogHost, or this cast throws; the host is told that
        // the dialog was shown.
        if (resultTarget != null) {
            ((ConnectionDialogHost) resultTarget).onDialogShown();
        }
    }
}
