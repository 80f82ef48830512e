package articleview;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.issue.Picture;

/** A tap on the article's header picture opens the gallery at it. */
public final class HeaderImageClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final Picture image;

    public HeaderImageClickListener(ArticleDetailsView view, Picture image) {
        this.view = view;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        view.showImageGallery(image);
    }
}
