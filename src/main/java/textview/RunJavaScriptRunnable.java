package textview;

/** Runs a script in the dialog's page; posted to the main thread, which owns the web view. */
public final class RunJavaScriptRunnable implements Runnable {
    public final TextViewDialog dialog;
    public final String js;

    public RunJavaScriptRunnable(TextViewDialog dialog, String js) {
        this.dialog = dialog;
        this.js = js;
    }

    @Override
    public void run() {
        if (!dialog.activity.isFinishing()) {
            dialog.webView.evaluateJavascript(js, null);
        }
    }
}
