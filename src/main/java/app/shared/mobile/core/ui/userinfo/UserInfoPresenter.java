package app.shared.mobile.core.ui.userinfo;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.shared.mobile.core.ui.userinfo.view.UserInfoView;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Drives a profile form: start shows the account's profile (the one given, else the one the
 * service keeps, else a fresh one from the server); the form saves through its fields and the
 * Save actions. stop drops whatever is still running.
 */
public class UserInfoPresenter {

    public final Service service;
    public final UserInfoView view;
    /** The profile as shown; the form sends only what differs from it. */
    public UserInfo userInfo;
    public final CompositeDisposable disposables = new CompositeDisposable();

    public UserInfoPresenter(Service service, UserInfoView view) {
        this(service, view, null);
    }

    public UserInfoPresenter(Service service, UserInfoView view, UserInfo userInfo) {
        this.service = service;
        this.view = view;
        this.userInfo = userInfo;
    }

    public void start() {
        if (userInfo == null && service != null) {
            userInfo = service.userInfo;
        }
        if (userInfo != null) {
            view.bindUserInfo(userInfo);
            return;
        }
        if (service == null) {
            return;
        }
        view.showProgress();
        disposables.add(loadUserInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    userInfo = info;
                    view.hideProgress();
                    view.bindUserInfo(info);
                }, error -> {
                    Timber.e(error);
                    view.hideProgress();
                }));
    }

    public void stop() {
        disposables.clear();
    }

    /** The account's profile from the server; the service keeps it for the session. */
    public Single<UserInfo> loadUserInfo() {
        return new ApiRequest(service, "v1/accounts/current/profile").get()
                .map((JsonElement json) -> {
                    UserInfo info = new UserInfo(null, null, json.getAsJsonObject());
                    service.userInfo = info;
                    return info;
                })
                .subscribeOn(Schedulers.io());
    }

    /** Sends a changed email with the profile call; the account's other fields are left as they are. */
    public Completable updateEmail(UserInfo changed) {
        JsonObject body = new JsonObject();
        body.addProperty("email", changed.email);
        ApiRequest request = new ApiRequest(service, "v1/accounts/current/profile");
        request.setBody(body);
        return request.execute().ignoreElement().subscribeOn(Schedulers.io());
    }
}
