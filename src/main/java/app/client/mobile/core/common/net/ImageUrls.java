package app.client.mobile.core.common.net;

import images.ImageServerConfig;

/** Where the current service's images are served from; a post's picture path is relative to it. */
public final class ImageUrls {

    private ImageUrls() {
    }

    /** The image server's address, or "" before the client configuration has named it. */
    public static String getBaseUrl() {
        ImageServerConfig config = ImageServerConfig.observe().getValue();
        return config == null ? "" : config.baseUrl;
    }
}
