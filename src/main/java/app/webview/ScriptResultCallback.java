/*
 * Receives a WebView script result, casts it to String and runs the stored no-argument callback if
 * one was given, without passing the result on.
 */
package app.webview;

import android.webkit.ValueCallback;


public final class ScriptResultCallback implements ValueCallback {
    public final kotlin.jvm.functions.Function0 callback;

    public ScriptResultCallback(kotlin.jvm.functions.Function0 callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object value) {
        String result = (String) value;
        if (callback != null) {
            callback.invoke();
        }
    }
}
