package paywall;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The paywall's button: the article page's own paywall (plans, sign-in or buying the issue). */
public final class PaywallClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public PaywallClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        ArticleDetailsView.openPaywall(view);
    }
}
