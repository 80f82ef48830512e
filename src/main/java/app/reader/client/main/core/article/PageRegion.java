package app.reader.client.main.core.article;

import app.issue.Picture;

/** A picture's region on its page, with the size of the picture it holds. */
public class PageRegion {
    public final Picture picture;
    public final RegionImage image;
    public final int pageWidth;

    public PageRegion(Picture picture, int pageWidth) {
        this.picture = picture;
        this.pageWidth = pageWidth;
        this.image = picture.rect != null && picture.rect.width > 0 && picture.rect.height > 0
                ? new RegionImage(picture.rect.width, picture.rect.height) : null;
    }

    /** How many times the region must be enlarged to fill the page's width; 0 when unknown. */
    public float scale() {
        if (image == null || pageWidth <= 0) {
            return 0;
        }
        return (float) pageWidth / image.width;
    }
}
