package zj;

/**
 * Joins an image server address and the query of the image wanted. The query may come with or
 * without its leading "?"; an address that already has a query gets the new values after "&".
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    public static String create(String baseUrl, String query) {
        if (baseUrl == null) {
            return null;
        }
        if (query == null || query.isEmpty()) {
            return baseUrl;
        }
        String values = query.startsWith("?") || query.startsWith("&") ? query.substring(1) : query;
        if (values.isEmpty()) {
            return baseUrl;
        }
        char separator = baseUrl.indexOf('?') >= 0 ? '&' : '?';
        if (baseUrl.endsWith("?") || baseUrl.endsWith("&")) {
            return baseUrl + values;
        }
        return baseUrl + separator + values;
    }
}
