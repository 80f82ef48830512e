package app.reader.client.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The ad under the article: a tap on it opens the advertiser's page in the browser, not in the ad's place. */
public class AdBottomClient extends WebViewClient {

    // The task that loaded the ad.
    public final Object owner;

    public AdBottomClient(Object owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // no browser: the tap does nothing
        }
        return true;
    }
}
