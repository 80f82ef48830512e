package articleview;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Posted when the header image was asked for before the view had a width: by the time it runs
 * the view is laid out, so the image loads at the view's width.
 */
public final class DeferredHeaderImageLoad implements Runnable {
    public final ArticleDetailsView view;
    public final int kind;

    public DeferredHeaderImageLoad(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.loadHeaderImage(view.getImageMaxWidth());
    }
}
