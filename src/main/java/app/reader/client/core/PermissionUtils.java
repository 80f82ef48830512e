package app.reader.client.core;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.di2.AppContainer;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True only when every one of the permissions is granted to the app. */
    public static boolean isGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(AppContainer.INSTANCE.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
