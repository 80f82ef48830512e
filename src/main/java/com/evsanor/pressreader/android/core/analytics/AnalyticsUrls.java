package com.evsanor.pressreader.android.core.analytics;

import android.net.Uri;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

/** Addresses of the service's analytics pages, on the server the service's requests go to. */
public final class AnalyticsUrls {

    public static final AnalyticsUrls shared = new AnalyticsUrls();

    private AnalyticsUrls() {
    }

    /** The page at path on the service's server, with the device's query string and the service's name. */
    public String buildUrl(Service service, String deviceInfo, String path) {
        Uri.Builder url = Uri.parse(ApiRequest.serverUrl(service)).buildUpon().appendEncodedPath(path);
        url.encodedQuery(deviceInfo);
        if (service.name != null) {
            url.appendQueryParameter("service", service.name);
        }
        return url.build().toString();
    }
}
