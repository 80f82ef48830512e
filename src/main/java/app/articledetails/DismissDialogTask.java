package app.articledetails;

import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * RxJava completion action that closes the popup and then the progress dialog given at
 * construction. ProgressDownloadListener uses it as the callback when article processing
 * completes.
 */
public final class DismissDialogTask implements io.reactivex.functions.Action {

    public final SmartPopupWindow presenter;
    public final Dialog dialog;

	public DismissDialogTask(SmartPopupWindow displayOptionsPopupWindow, ProgressDialog progressDialog) {
		this.presenter = displayOptionsPopupWindow;
		this.dialog = progressDialog;
	}

	@Override
	public final void run() {
		this.presenter.dismiss();
		this.dialog.dismiss();
    }
}
