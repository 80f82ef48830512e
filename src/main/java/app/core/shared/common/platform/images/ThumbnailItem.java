package app.core.shared.common.platform.images;

import java.util.Date;

/**
 * What a cover cell shows: the image to load (by key), the cover's size in the cell and, for an
 * issue, its date.
 */
public class ThumbnailItem {

    public String imageKey;
    public int thumbnailWidth;
    // The row's width in the list mode; the title gets what the cover and progress leave.
    public float listWidth;
    public ImageTags.ImageFitMode fitMode = ImageTags.ImageFitMode.Width;
    public Date date;
    // The date line follows the cell's date format when the image arrives.
    public boolean refreshDate;

    public String getImageKey() {
        return imageKey != null ? imageKey : "";
    }
}
