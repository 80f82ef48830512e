package app.catalog;

import com.google.gson.annotations.SerializedName;

/**
 * Gson matches JSON keys by the SerializedName values, so renaming a field keeps the wire format.
 */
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
         * The URL is built from the current image server config combined with this base URL and
         * height.
         */
        public static app.singles.DirectLinkRequest create(int height, String baseUrl) {
            app.subjects.ComputationScheduler computationScheduler = app.images.ImageServerConfig.current();
            app.observables.MapObservable mapObservable =
                    new app.observables.MapObservable<>(computationScheduler);
            ThumbnailUrlMapper mapper = new ThumbnailUrlMapper(baseUrl, height);
            return new app.singles.DirectLinkRequest<>(mapObservable, mapper);
        }
    }
}
