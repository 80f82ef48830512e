/*
 * Supplies PreviewClient with the request for an issue preview. The base URL is the service's
 * thumbnail URL, fetched with a blocking call only when the network is connected and a service was
 * given, and null otherwise. The options carry the issue's year, date and version, the stored
 * width and a fixed dpi of 240.
 */
package app.issue;

import com.evsanor.pressreader.android.core.Service;

import app.api.ImageSources;
import app.common.NetworkUtils;
import app.common.PreviewClient;

public final class ThumbnailRequest implements PreviewClient.Request {
    public final int width;
    public final Issue issue;
    public final Service service;
    public final int dpi;

    public ThumbnailRequest(Issue issue2, Service service2, int i) {
        issue = issue2;
        service = service2;
        width = i;
        dpi = 240;
    }

    @Override // app.common.PreviewClient.Request
    public final String getBaseUrl() {
        String str;
        if (NetworkUtils.isNetworkConnected() && this.service != null) {
            str = (String) ImageSources.getThumbnailUrls(this.service).blockingGet();
        } else {
            str = null;
        }
        return str;
    }

    @Override // app.common.PreviewClient.Request
    public final PreviewClient.PreviewOptions getOptions() {
        return new PreviewClient.PreviewOptions(issue.year, Integer.valueOf(width), issue.date, null, Integer.valueOf(issue.version), null, Integer.valueOf(dpi), null, null);
    }
}
