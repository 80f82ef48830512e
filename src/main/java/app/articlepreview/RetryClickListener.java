package app.articlepreview;

import android.view.View;

public final class RetryClickListener implements View.OnClickListener {

    public final PublicationsHubFragment presenter;

    public RetryClickListener(PublicationsHubFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        // Delegates to the fragment's retry; the clicked view is ignored.
        this.presenter.retry();
    }

}
