package layout;

import android.content.Context;

/**
 * The space the article feed lays its previews out in: the usable screen width and height, with
 * the status bar already taken off the height by whoever builds it. A size of 0 means no size is
 * known yet.
 */
public final class ArticlePreviewLayoutManager {

    public final int width;
    public final int height;

    /**
     * Width in pixels an article picture is rendered at for a preview. A preview picture spans at
     * most the whole layout width.
     */
    public final int imageSize;

    // Callers measure the screen from the context themselves, so only the sizes are kept.
    public ArticlePreviewLayoutManager(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        this.imageSize = width;
    }
}
