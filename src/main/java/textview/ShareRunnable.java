package textview;

import android.content.Intent;

import app.issue.parse.MyLibraryItem;

/**
 * The page asked to share without sending what: the issue the dialog shows is offered to the
 * system's share targets.
 */
public final class ShareRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;

    public ShareRunnable(TextViewDialog.JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        TextViewDialog dialog = bridge.dialog;
        MyLibraryItem issue = dialog.issue;
        if (issue == null || dialog.activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, issue.getTitle());
        dialog.activity.startActivity(Intent.createChooser(intent, null));
    }
}
