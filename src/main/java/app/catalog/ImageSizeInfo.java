/*
 * Gson data class holding an image's height, width and two image ids, each read from the JSON key
 * of the same name. ThumbnailFactory turns the current image server configuration into a thumbnail
 * URL.
 */
package app.catalog;

import com.google.gson.annotations.SerializedName;

public class ImageSizeInfo {
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("whiteImageId")
    public String whiteImageId;
    @SerializedName("colorImageId")
    public String colorImageId;

    public static final class ThumbnailFactory {
        /**
         * Only the first configuration is used. The Single fails if the configuration source
         * completes without emitting one.
         */
        public static io.reactivex.Single<String> create(int height, String baseUrl) {
            ThumbnailUrlMapper mapper = new ThumbnailUrlMapper(baseUrl, height);
            io.reactivex.Single urls = images.ImageServerConfig.current().map(mapper).firstOrError();
            return urls;
        }
    }
}
