package app.core.main.common;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;

/**
 * A dialog screen whose action button (billing_info_process_button) starts the one thing it is
 * for (a purchase); the request's progress and failure are shown over it.
 */
public abstract class BaseActionDialogActivity extends BaseDialogActivity {

    private ProgressDialog progress;

    public abstract void startPurchase();

    /** The action button's label, when the button is a text. */
    public void setActionButtonText(String text) {
        View button = findViewById(R.id.billing_info_process_button);
        if (button instanceof TextView) {
            ((TextView) button).setText(text);
        }
    }

    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(this);
            progress.setMessage(getString(R.string.dlg_processing));
            progress.setCancelable(false);
        }
        progress.show();
    }

    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /** The server's (or the network's) reason why the purchase did not go through. */
    public void showError(String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.error_dialog_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
