/*
 * Intercepts navigation inside the web viewer. A link with the app's own scheme and deep-link host
 * plus a non-empty provider query parameter starts social sign-in for that provider instead of
 * loading, handing the found provider to ProviderAuthCallback.
 */
package com.evsanor.pressreader.android;

import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.reactivex.functions.Consumer;

public class DeepLinkWebViewClient extends WebViewClient {

    /**
     * Activity that owns the disposables holding the sign-in work; ProviderAuthCallback also reads
     * it as the host for authorization.
     */
    public final WebViewer viewer;

    public DeepLinkWebViewClient(WebViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        boolean isAppDeepLink = AppContainer.instance.getContext().getString(R.string.deeplink_host).equals(uri.getHost()) &&
                AppContainer.instance.getContext().getString(R.string.scheme).equals(uri.getScheme());
        if (isAppDeepLink) {
            String providerId = uri.getQueryParameter("provider");
            if (!TextUtils.isEmpty(providerId)) {
                viewer.disposables.c(AppContainer.instance.getSocialAuthManager().getProvider(providerId).a(new ProviderAuthCallback(this), new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
                // Returning true stops the WebView from loading the link; any other URL, or a deep
                // link with an empty provider, returns false and loads normally.
                return true;
            }
        }
        return false;
    }
}
