/*
 * Posted by the bridge when the page sends an http or https request; when run, it shows an
 * ExternalAuthDialog for that URL, whose ExternalAuthCallback tells the page when the flow ends.
 */
package textview;

import android.content.Context;

import externalauth.ExternalAuthDialog;

public final class ExternalAuthRunnable implements Runnable {
    public final TextViewDialog.JsBridge bridge;
    public final String url;

    public ExternalAuthRunnable(TextViewDialog.JsBridge jsBridge, String url) {
        this.bridge = jsBridge;
        this.url = url;
    }

    @Override
    public final void run() {
        final TextViewDialog.JsBridge bridge = this.bridge;
        Context context = bridge.dialog.getContext();
        new ExternalAuthDialog(context, this.url, new ExternalAuthCallback(bridge)).show();
    }
}
