/*
 * Forwards each console message of the web page to the app's log, together with its source and
 * line.
 */
package textview;

import android.app.Activity;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import logging.Logger2;

/** Passes the text view page's console output to the app's log. */
public final class ChromeClient extends WebChromeClient {
    public final Activity activity;

    public ChromeClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Logger2.log("TextView console: " + message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
        // Returning true marks the message as handled, so WebView does not log it again itself.
        return true;
    }
}
