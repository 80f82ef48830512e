/*
 * Host contract that supplies a Context, can be closed and displays a UserInfo.
 */
package app.userinfo;

import android.content.Context;

import com.evsanor.pressreader.android.view.model.UserInfo;

public interface UserInfoHost {
    void close();

    Context getContext();

    void showUserInfo(UserInfo userInfo);
}
