package images;

import app.issue.Picture;

/** The address an image loader fetches a picture from. */
public final class PictureUrlBuilder {
    private PictureUrlBuilder() {
    }

    /** Resolved (and kept) by the picture itself, from its region or the image server. */
    public static String build(Picture picture) {
        return picture.getUrl();
    }
}
