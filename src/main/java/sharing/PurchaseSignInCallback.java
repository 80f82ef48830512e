package sharing;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** Buying needs an account: the article page opens sign-in instead. */
public final class PurchaseSignInCallback implements Runnable {
    public final ArticleDetailsView view;

    public PurchaseSignInCallback(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.shareDialog = null;
        ArticleDetailsView.requestSignIn(view);
    }
}
