package app.articledetails;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.simple.ArticleGallery;

/**
 * Dialog dismiss listener that holds an article gallery. On dismiss it only calls getClass on that
 * gallery, which throws NullPointerException when the gallery is null and otherwise changes
 * nothing.
 */
public final class GalleryDismissListener implements DialogInterface.OnDismissListener {

    public final ArticleGallery gallery;

    public GalleryDismissListener(ArticleGallery articleGallery) {
        this.gallery = articleGallery;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.gallery.getClass();
    }
}
