package layout;

import android.content.Context;

import app.issue.Article;
import app.issue.Picture;

/**
 * The space the article feed lays its previews out in: the usable screen width and height, with
 * the status bar already taken off the height by whoever builds it. A size of 0 means no size is
 * known yet.
 */
public final class ArticlePreviewLayoutManager {

    // Not final: the flow's list resizes on rotation and split screen (onSizeChanged).
    public int width;
    public int height;

    /**
     * Width in pixels an article picture is rendered at for a preview. A preview picture spans at
     * most the whole layout width.
     */
    public int imageSize;

    // Callers measure the screen from the context themselves, so only the sizes are kept.
    public ArticlePreviewLayoutManager(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        this.imageSize = width;
    }

    /** The feed's list was laid out at a new size; previews laid out from now on use it. */
    public void onSizeChanged(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        this.imageSize = width;
    }

    /**
     * The picture a preview of the article shows: the one the article names for its preview, else
     * its first picture; null for an article without pictures.
     */
    public Picture findPicture(Article article) {
        if (article.previewPicture != null) {
            return article.previewPicture;
        }
        return article.images.isEmpty() ? null : article.images.get(0);
    }

    /** The same picture, under the name the profile feed's background task asks for it. */
    public Picture getPicture(Article article) {
        return findPicture(article);
    }

    /**
     * The picture the article's preview card lays out, decided once and kept on the article by
     * the feed.
     */
    public Picture createPreviewLayout(Article article) {
        return findPicture(article);
    }
}
