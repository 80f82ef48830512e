package articleview;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The article's purchase ended without buying: the page lets go of the dialog; its paywall stays. */
public final class PurchaseCancelCallback implements Runnable {
    public final ArticleDetailsView view;

    public PurchaseCancelCallback(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.shareDialog = null;
    }
}
