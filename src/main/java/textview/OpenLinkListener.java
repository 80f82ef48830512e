/*
 * Builds an ACTION_VIEW intent for the stored URL and starts it from the clicked dialog's context,
 * so the system opens the link in whichever app handles it.
 */
package textview;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

import logging.Logger2;

/** "Yes" on the leave-the-app prompt: opens the link in the browser. */
public final class OpenLinkListener implements DialogInterface.OnClickListener {
    public final WebViewClient client;
    public final String url;

    public OpenLinkListener(WebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // startActivity throws when no installed app can view the URL; the error is only logged
        // and nothing opens.
        try {
            ((Dialog) dialog).getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.logError(e);
        }
    }
}
