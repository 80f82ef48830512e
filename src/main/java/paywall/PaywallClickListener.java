package paywall;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The paywall's button: the reader is offered a subscription. */
public final class PaywallClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public PaywallClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (view.listener != null) {
            view.listener.onSubscribe();
        }
    }
}
