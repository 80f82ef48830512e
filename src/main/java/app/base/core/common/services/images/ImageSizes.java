package app.base.core.common.services.images;

/**
 * Widths asked of the image server. They are rounded up to its steps, so that screens of nearly
 * the same size ask for, and cache, the same picture.
 */
public final class ImageSizes {
    /** The image server scales in steps of this many pixels. */
    public static final int WIDTH_STEP = 100;

    private ImageSizes() {
    }

    /** 960 gives 1000, 160 gives 200; a width of 0 or less gives one step. */
    public static int roundWidth(int width) {
        if (width <= 0) {
            return WIDTH_STEP;
        }
        return ((width + WIDTH_STEP - 1) / WIDTH_STEP) * WIDTH_STEP;
    }
}
