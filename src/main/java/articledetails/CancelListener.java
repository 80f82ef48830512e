package articledetails;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

/**
 * The progress dialog shown while an issue's restrictions load was cancelled: the request is
 * dropped and no popup follows.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ArticlePopupPresenter presenter;

    public CancelListener(ArticlePopupPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        presenter.disposables.clear();
        presenter.dismissProgress();
    }
}
