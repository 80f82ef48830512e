package app.core.shared.common.platform.images;

import android.view.View;

import com.evsanor.arkansas.android.R;

/**
 * The image key a view shows (or is loading), kept as a view tag so that a recycled view can
 * tell whether a finished load is still its own.
 */
public final class ImageTags {

    /** How a cover fills its cell: as is, cropped to the cell, or cropped and the cell shortened. */
    public enum ImageFitMode {
        None,
        Width,
        Height
    }

    private ImageTags() {
    }

    public static void setImageTag(View view, String key) {
        view.setTag(R.id.image_tag, key);
    }

    public static String getImageTag(View view) {
        Object tag = view.getTag(R.id.image_tag);
        return tag instanceof String ? (String) tag : null;
    }
}
