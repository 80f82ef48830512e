/*
 * Relays the end of an external sign-in dialog back to the page: an error, a cancel or a
 * completion each call TextViewAPI.processExternalAuth() with no argument through the bridge's
 * dialog, and start does nothing.
 */
package textview;

import android.os.Bundle;

import externalauth.ExternalAuthDialog;

public final class ExternalAuthCallback implements ExternalAuthDialog.Listener {
    public final TextViewDialog.JsBridge bridge;

    public ExternalAuthCallback(TextViewDialog.JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public final void onError(String s) {
        bridge.dialog.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onCancel() {
        bridge.dialog.runJavaScript("TextViewAPI.processExternalAuth()");
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onComplete(Bundle bundle) {
        // The result bundle is not passed on, so the page only learns that the flow ended.
        bridge.dialog.runJavaScript("TextViewAPI.processExternalAuth()");
    }

}
