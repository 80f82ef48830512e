package articleview;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The issue was bought: the article is fetched again, now whole, in place of its teaser. */
public final class PurchaseCompleteCallback implements Runnable {
    public final ArticleDetailsView view;

    public PurchaseCompleteCallback(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.shareDialog = null;
        view.loadComments(true);
    }
}
