package app.shared.mobile.core.ui.userinfo;

import android.text.TextUtils;
import android.widget.Toast;

import com.evsanor.arkansas.android.R;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

/** A save failed: the form stays open with the user's input, and the user is told why. */
public final class SaveErrorAction implements Consumer<Throwable> {

    public final UserInfoPresenter presenter;

    public SaveErrorAction(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Throwable error) {
        Timber.e(error);
        presenter.view.hideProgress();
        String message = error.getMessage();
        Toast.makeText(presenter.view.getContext(),
                TextUtils.isEmpty(message) ? presenter.view.getContext().getString(R.string.error_contacting_server) : message,
                Toast.LENGTH_LONG).show();
    }
}
