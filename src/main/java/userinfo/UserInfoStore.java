package userinfo;

import android.content.Context;

import app.di2.AppContainer;

/**
 * The user id each service's user-info response named, kept across starts: a later start knows
 * whose profile the service holds before asking the server again.
 */
public final class UserInfoStore {
    private static final String PREFERENCES = "UserInfoStore";

    private UserInfoStore() {
    }

    public static void save(long serviceId, String userId) {
        Context context = AppContainer.getInstance().context;
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("user_id_" + serviceId, userId)
                .apply();
    }
}
