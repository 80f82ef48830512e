package com.evsanor.pressreader.android.core.net;

import com.evsanor.pressreader.android.core.Service;

/**
 * The REST form of ApiRequest: a path on the service's server, answered with JSON.
 */
public class RestRequest extends ApiRequest {

    public RestRequest(Service service, String path) {
        super(service, path);
    }

    /** The full URL the request goes to; callers key their caches by it. */
    public String getUrl() {
        return buildUrl();
    }
}
