/*
 * Click listener bound to one picture. It opens the details view's image gallery at that picture.
 * The view and picture are fixed at construction, so each picture needs its own listener.
 */
package app.articledetails;

import android.view.View;

import app.issue.Picture;
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

public final class CollectionClickListener implements View.OnClickListener {

    public final ArticleDetailsView view;
    public final Picture item;

    public CollectionClickListener(ArticleDetailsView articleDetailsView, Picture picture) {
        this.view = articleDetailsView;
        this.item = picture;
    }

    @Override
    public final void onClick(View view) {
        this.view.showImageGallery(this.item);
    }
}
