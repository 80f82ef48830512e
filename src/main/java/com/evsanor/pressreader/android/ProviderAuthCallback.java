/*
 * Receives the provider found for a deep link, records an analytics page for it, and starts
 * authorization against the current service with the web viewer as the host activity.
 */
package com.evsanor.pressreader.android;

import app.main.android.base.AuthCallback;
import app.main.android.base.auth.AuthProvider;
import app.main.android.base.core.AppConfig;
import app.di2.AppContainer;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.functions.Consumer;

public class ProviderAuthCallback implements Consumer<AuthProvider> {

    public final DeepLinkWebViewClient client;

    public ProviderAuthCallback(DeepLinkWebViewClient client) {
        this.client = client;
    }

    @Override
    public void accept(AuthProvider provider) throws Exception {
        if (provider != null) {
            AppContainer.instance.getAnalytics();
            final Service service = AppConfig.getCurrentService();
            String providerId = provider.getId();
            AppContainer.instance.analytics.trackPage("/newsapp/authorize/social/" + providerId);
            // The flag is true exactly when the current service is not yet authorized; a null
            // provider skips tracking and authorization entirely.
            provider.authorize(client.viewer, service, !service.isAuthorized(), null, new AuthCallback(this, service, providerId));
        }
    }
}
