/*
 * Builds a thumbnail URL from the configuration's image server URL, the base path and a PNG query
 * carrying the height. For height 120 the appended query is "?encoding=png&height=120". No
 * separator is inserted after the server URL.
 */
package app.catalog;

public final class ThumbnailUrlMapper implements io.reactivex.functions.Function {
    public final String baseUrl;
    public final int height;

    public ThumbnailUrlMapper(String baseUrl, int height) {
        this.baseUrl = baseUrl;
        this.height = height;
    }

    @Override
	public final Object apply(Object p0) {
        return ((images.ImageServerConfig) p0).imageServerUrl + baseUrl + "?encoding=png&height=" + height;
    }
}
