package ui;

import android.view.View;

import textview.TextViewDialog;

/**
 * Main-thread steps of the text view dialog chosen by kind: 1 is the page closing its own
 * dialog (the web view hides, the screen under it shows again).
 */
public final class IndexedRunnable implements Runnable {
    public final TextViewDialog dialog;
    public final int kind;

    public IndexedRunnable(TextViewDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            dialog.webView.setVisibility(View.INVISIBLE);
            dialog.dismiss();
        }
    }
}
