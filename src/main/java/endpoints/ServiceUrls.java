package endpoints;

import android.net.Uri;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

/**
 * Addresses of the service's endpoints for requests sent outside ApiRequest (multipart uploads),
 * which authenticate with the ticket instead of the bearer token.
 */
public final class ServiceUrls {
    public static final ServiceUrls instance = new ServiceUrls();

    /** path on the service's server, with the ticket; null when no server is known. */
    public String getUrl(Service service, String authCookie, String path) {
        String base = ApiRequest.serverUrl(service);
        if (base == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(base.endsWith("/") ? base + path : base + "/" + path).buildUpon();
        if (authCookie != null && !authCookie.isEmpty()) {
            builder.appendQueryParameter("ticket", authCookie);
        }
        return builder.build().toString();
    }
}
