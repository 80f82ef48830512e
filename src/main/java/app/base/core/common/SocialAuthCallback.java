package app.base.core.common;

import android.app.Activity;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;

import app.account.ops.AuthorizationManager;
import app.account.providers.AuthAccount;
import app.common.AlertDialogFactory;
import app.di2.AppContainer;

/**
 * What a provider's sign-in started from an older screen hands back: its key signs this device in
 * on the current service (the key as the user name, the device id as the activation number), and
 * the sign-in is counted under the provider's id; a provider's error is shown over the screen.
 */
public class SocialAuthCallback implements AuthAccount.AuthKeyCallback {
    public final Activity activity;
    public final Service service;
    public final String providerId;

    public SocialAuthCallback(Activity activity, Service service, String providerId) {
        this.activity = activity;
        this.service = service;
        this.providerId = providerId;
    }

    @Override
    public void showError(String message) {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialogFactory.create(activity, activity.getString(R.string.error_dialog_title), message).show();
    }

    @Override
    public void onAuthKeyReceived(String authKey, boolean subscribe) {
        AuthorizationManager manager = AppContainer.getInstance().getAuthorizationManagerFactory().create(activity);
        manager.serviceListener = (signedIn, authorizeAfter) -> {
            if (subscribe) {
                AppContainer.getInstance().analytics.onProviderSubscribed(providerId);
            } else if (signedIn != null) {
                AppContainer.getInstance().analytics.onProviderSignedIn(signedIn, providerId);
            }
        };
        manager.authorizeCurrentService(authKey, AppContainer.getInstance().getGeneralInfo().getDeviceId());
    }
}
