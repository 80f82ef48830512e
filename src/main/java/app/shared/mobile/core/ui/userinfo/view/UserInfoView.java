package app.shared.mobile.core.ui.userinfo.view;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

/** The profile form a user-info presenter drives: progress while it loads or saves, then the profile. */
public interface UserInfoView {

    Context getContext();

    void showProgress();

    void hideProgress();

    void showUserInfo(UserInfo userInfo);

    /** The presenter loaded the profile; forms that keep per-profile state override this and call it. */
    default void bindUserInfo(UserInfo userInfo) {
        showUserInfo(userInfo);
    }

    void onUserInfoSaved();
}
