package articledetails;

import android.text.TextUtils;
import android.widget.Toast;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

import app.account.providers.AuthAccount;

/**
 * Told how the sign-in that opening an article in the reader may need ended; the presenter's
 * progress goes away in every case and a failure's message is shown.
 */
public final class AuthorizationListener implements AuthAccount.AuthListener {
    public final ArticlePopupPresenter presenter;

    public AuthorizationListener(ArticlePopupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(String message) {
        presenter.dismissProgress();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(presenter.context, message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(String authKey, boolean subscribe) {
        presenter.dismissProgress();
    }

    @Override
    public void onCancel() {
        presenter.dismissProgress();
    }
}
