package app.api;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Asks the service for its thumbnail server URLs. A null service fails before any request is
 * built; the caller falls back to ImageSources.thumbnailEndpoint on any failure or empty list.
 */
public final class ThumbnailUrlsCallable implements Callable<List<String>> {
    public final Service service;

    public ThumbnailUrlsCallable(Service service) {
        this.service = service;
    }

    @Override
    public final List<String> call() {
        if (service == null) {
            throw new IllegalArgumentException("Service is null");
        }
        List<String> urls = new ArrayList<>();
        ApiRequest request = new ApiRequest("get-thumbnail-urls", false);
        request.root.getChild("thumbnail-url").setEndTextElementListener(urls::add);
        request.execute(service, null);
        if (urls.isEmpty()) {
            throw new IllegalStateException("No thumbnail urls");
        }
        return urls;
    }
}
