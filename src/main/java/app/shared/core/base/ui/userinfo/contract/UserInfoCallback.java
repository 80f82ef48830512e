package app.shared.core.base.ui.userinfo.contract;

import android.content.Intent;
import android.widget.ImageView;

import com.evsanor.pressreader.android.core.Service;

/** What the avatar picker needs from the form: a place to start the picker and show the photo. */
public interface UserInfoCallback {

    void startActivityForResult(Intent intent, int requestCode);

    ImageView getAvatarView();

    Service getService();
}
