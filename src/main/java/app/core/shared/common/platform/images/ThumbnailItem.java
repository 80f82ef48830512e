package app.core.shared.common.platform.images;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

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

    /**
     * The cover's load when its key is a full address; null for a key the image server has to
     * resolve (the cell then queues a ThumbnailLoadTask).
     */
    public RequestBuilder<Bitmap> createImageRequest(View view) {
        String key = getImageKey();
        if (!key.startsWith("http://") && !key.startsWith("https://")) {
            return null;
        }
        return Glide.with(view).asBitmap().load(key);
    }
}
