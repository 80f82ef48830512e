package textview;

import android.view.View;

/** The page opened one of its dialogs: the progress goes and the web view shows over the screen. */
public final class ModalSetRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public ModalSetRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        TextViewDialog dialog = bridge.dialog;
        if (dialog.activity.isFinishing()) {
            return;
        }
        if (dialog.progressDialog != null) {
            dialog.progressDialog.dismiss();
            dialog.progressDialog = null;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.webView.setVisibility(View.VISIBLE);
    }
}
