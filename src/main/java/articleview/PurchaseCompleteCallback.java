package articleview;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The issue was bought: the article is shown again with what it was last bound to, now unlocked. */
public final class PurchaseCompleteCallback implements Runnable {
    public final ArticleDetailsView view;

    public PurchaseCompleteCallback(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.shareDialog = null;
        view.refresh(view.article, view.displayMode, view.service, view.issue, view.language, view.options);
    }
}
