package app.shared.core.base.ui.userinfo;

import com.evsanor.pressreader.android.core.Service;

import app.shared.mobile.core.ui.userinfo.view.UserInfoView;

/**
 * Presenter of the form that asks a newly signed-in account for its details. The profile the
 * service kept may predate the sign-in, so it always shows the server's.
 */
public class RequestUserInfoPresenter extends BaseUserInfoPresenter {

    public RequestUserInfoPresenter(Service service, UserInfoView view) {
        super(service, view);
    }

    @Override
    public void start() {
        if (service != null) {
            service.userInfo = null;
        }
        super.start();
    }
}
