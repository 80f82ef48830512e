package app.shared.core.base.ui.userinfo;

import android.text.TextUtils;
import android.widget.Toast;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.google.gson.JsonObject;

import app.userinfo.UserInfoHost;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Sends the account's credentials from a form (email, password, nickname; null ones are left
 * as they are) and closes the form through its host once the server took them.
 */
public class UserInfoPresenter {

    public final UserInfoHost host;
    public final Service service;
    public final UserInfo userInfo;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public UserInfoPresenter(UserInfoHost host, Service service, UserInfo userInfo) {
        this.host = host;
        this.service = service;
        this.userInfo = userInfo;
    }

    /** An account that signs in through a social provider has no password of its own to set. */
    public boolean isSaveBlocked() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.authProvider);
    }

    public void save(String email, String password, String nickname) {
        JsonObject body = new JsonObject();
        if (email != null) {
            body.addProperty("email", email);
        }
        if (password != null) {
            body.addProperty("password", password);
        }
        if (nickname != null) {
            body.addProperty("nickname", nickname);
        }
        ApiRequest request = new ApiRequest(service, "v1/accounts/current/profile");
        request.setBody(body);
        disposables.add(request.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> host.close(), error -> {
                    // The form stays open so the user can try again.
                    Timber.e(error);
                    String message = error.getMessage();
                    Toast.makeText(host.getContext(),
                            TextUtils.isEmpty(message) ? host.getContext().getString(R.string.error_contacting_server) : message,
                            Toast.LENGTH_LONG).show();
                }));
    }

    /** Drops a save still running; its result would reach a form that is gone. */
    public void cancel() {
        disposables.clear();
    }
}
