package app.base.shared.lib.ui.account;

import android.text.TextUtils;
import android.widget.Toast;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.google.gson.JsonObject;

import app.base.shared.lib.ui.account.contract.ChangePasswordContract;
import app.di2.AppContainer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Sends a new password for the service's account with the current one, which the server checks
 * (an account signed in through a provider has none), and an email when the account had none.
 */
public class ChangePasswordPresenter {

    private final ChangePasswordContract view;
    private final Service service;
    private final UserInfo userInfo;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ChangePasswordPresenter(ChangePasswordContract view, Service service, UserInfo userInfo) {
        this.view = view;
        this.service = service;
        this.userInfo = userInfo;
    }

    public void changePassword(String currentPassword, String newPassword, String email) {
        JsonObject body = new JsonObject();
        body.addProperty("password", newPassword);
        if (!TextUtils.isEmpty(currentPassword)) {
            body.addProperty("currentPassword", currentPassword);
        }
        if (!TextUtils.isEmpty(email)) {
            body.addProperty("email", email);
        }
        ApiRequest request = new ApiRequest(service, "v1/accounts/current/profile");
        request.setBody(body);
        disposables.add(request.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(json -> {
                    // The profile shown elsewhere now carries the new email, if one was given.
                    if (userInfo != null && !TextUtils.isEmpty(email)) {
                        userInfo.email = email;
                    }
                    view.onDetached();
                }, error -> {
                    // The form stays open so the user can correct the current password.
                    Timber.e(error);
                    String message = error.getMessage();
                    android.content.Context context = AppContainer.instance.getContext();
                    Toast.makeText(context, TextUtils.isEmpty(message) ? context.getString(R.string.error_contacting_server) : message,
                            Toast.LENGTH_LONG).show();
                }));
    }

    /** The form is gone: a change still running has no one to report to. */
    public void destroy() {
        disposables.clear();
    }
}
