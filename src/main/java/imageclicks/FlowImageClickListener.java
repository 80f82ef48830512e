package imageclicks;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.issue.Picture;

/** A tap on a picture placed between the article's paragraphs opens the gallery at it. */
public final class FlowImageClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final Picture image;
    public final int kind;

    public FlowImageClickListener(ArticleDetailsView view, Picture image, int kind) {
        this.view = view;
        this.image = image;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        view.showImageGallery(image);
    }
}
