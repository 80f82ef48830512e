package articleview;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import app.issue.Picture;
import model.VideoImage;

/** A tap on a video header opens the video where its preview links to. */
public final class VideoClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final Picture image;

    public VideoClickListener(ArticleDetailsView view, Picture image) {
        this.view = view;
        this.image = image;
    }

    @Override
    public void onClick(View v) {
        if (image instanceof VideoImage && ((VideoImage) image).preview != null) {
            view.openLink(((VideoImage) image).preview);
        }
    }
}
