package app.base.core.common.services.images.glide;

import com.bumptech.glide.load.model.GlideUrl;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import images.ImageServerConfig;

/**
 * A picture of a service's image server, named by the query after its address ("?cid=...&page=1
 * &date=...&width=..."). Glide's own URL loader fetches it; the address is looked up only when the
 * picture is fetched, off the main thread, from the image server the service's client configuration
 * names, so a model made before that configuration arrives still loads. The cache key is the service
 * and the query, the same whichever server answers.
 */
public final class ServiceImageModel extends GlideUrl {
    /** How long a fetch waits for the client configuration. */
    private static final long CONFIG_WAIT_SECONDS = 30;

    public final String serviceId;
    public final String query;

    private ServiceImageModel(String serviceId, String query) {
        super("service/" + serviceId + "/" + query);
        this.serviceId = serviceId;
        this.query = query;
    }

    public static ServiceImageModel create(String serviceId, String query) {
        return new ServiceImageModel(serviceId, query);
    }

    @Override
    public URL toURL() throws MalformedURLException {
        String base;
        try {
            base = ImageServerConfig.observe()
                    .filter(config -> String.valueOf(config.serviceId).equals(serviceId) && !config.baseUrl.isEmpty())
                    .timeout(CONFIG_WAIT_SECONDS, TimeUnit.SECONDS)
                    .blockingFirst()
                    .baseUrl;
        } catch (RuntimeException e) {
            throw new MalformedURLException("no image server for service " + serviceId);
        }
        // The query joins an address that already has one with "&".
        return new URL(base.contains("?") && query.startsWith("?") ? base + "&" + query.substring(1) : base + query);
    }
}
