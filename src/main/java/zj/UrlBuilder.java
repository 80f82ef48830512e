package zj;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image address Glide loads: an image server address joined with the query of the image
 * wanted. The query may come with or without its leading "?"; an address that already has a
 * query gets the new values after "&".
 */
public final class UrlBuilder extends GlideUrl {

    private UrlBuilder(String url) {
        super(url);
    }

    public static UrlBuilder create(String baseUrl, String query) {
        if (baseUrl == null) {
            return null;
        }
        if (query == null || query.isEmpty()) {
            return new UrlBuilder(baseUrl);
        }
        String values = query.startsWith("?") || query.startsWith("&") ? query.substring(1) : query;
        if (values.isEmpty() || baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
            return new UrlBuilder(baseUrl + values);
        }
        char separator = baseUrl.indexOf('?') >= 0 ? '&' : '?';
        return new UrlBuilder(baseUrl + separator + values);
    }
}
