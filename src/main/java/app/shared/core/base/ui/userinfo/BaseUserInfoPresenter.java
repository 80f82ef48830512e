package app.shared.core.base.ui.userinfo;

import com.evsanor.pressreader.android.core.Service;

import app.shared.mobile.core.ui.userinfo.view.UserInfoView;

/** The profile-form presenter as the core forms extend it. */
public abstract class BaseUserInfoPresenter extends app.shared.mobile.core.ui.userinfo.UserInfoPresenter {

    public BaseUserInfoPresenter(Service service, UserInfoView view) {
        super(service, view);
    }
}
