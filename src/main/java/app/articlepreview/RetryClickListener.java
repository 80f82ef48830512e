package app.articlepreview;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {

    public final GiftHolder presenter;

    public RetryClickListener(GiftHolder presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        // The not-claimed share button asks for the gift's link again; the clicked view is ignored.
        this.presenter.openGiftLink();
    }

}
