package images;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;
import com.evsanor.pressreader.android.reading.simple.ArticleImages;

import app.issue.Picture;

/** A tap on one of the pictures under the article text opens the article page's gallery at it. */
public final class ArticleImagesHandler implements ArticleImages.OnImageClickListener {
    public final ArticleDetailsView view;

    public ArticleImagesHandler(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void onImageClick(Picture image) {
        view.showImageGallery(image);
    }
}
