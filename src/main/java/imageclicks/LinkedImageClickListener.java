/*
 * Each click passes the image given at construction to the article view's openLink, so each
 * listener serves exactly one linked image.
 */
package imageclicks;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import model.LinkedImage;

/** A tap on a linked image opens its link outside the app. */
public final class LinkedImageClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final LinkedImage image;
    public final int kind;

    public LinkedImageClickListener(ArticleDetailsView view, LinkedImage image, int kind) {
        this.view = view;
        this.image = image;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        view.openLink(image);
    }
}
