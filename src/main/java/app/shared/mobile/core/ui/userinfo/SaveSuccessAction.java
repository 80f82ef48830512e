package app.shared.mobile.core.ui.userinfo;

import io.reactivex.functions.Action;

/** The form's changes were sent: the progress goes and the form is told it saved. */
public final class SaveSuccessAction implements Action {

    public final UserInfoPresenter presenter;

    public SaveSuccessAction(UserInfoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.view.hideProgress();
        presenter.view.onUserInfoSaved();
    }
}
