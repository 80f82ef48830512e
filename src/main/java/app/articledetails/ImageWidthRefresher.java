package app.articledetails;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Runnable that reloads the details view's header image at the view's maximum image width. The
 * width is read when the runnable runs, not when it is created.
 */
public final class ImageWidthRefresher implements Runnable {

    public final ArticleDetailsView view;

    public ImageWidthRefresher(ArticleDetailsView articleDetailsView) {
        this.view = articleDetailsView;
    }

    @Override
    public final void run() {
        this.view.loadHeaderImage(this.view.getImageMaxWidth());
    }
}
