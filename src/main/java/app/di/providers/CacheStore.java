package app.di.providers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What identifies this installation to the server and to shared links: the app's names, package,
 * version, installer and device, and the User-Agent built from them. Read once from the package
 * manager when the store is created.
 */
public final class CacheStore {
    /** The label the launcher shows. */
    public final String name;
    /** The brand the app's data folder is named after (see AppConfiguration.dataDirName). */
    public final String alternateName;
    /** The package name. */
    public final String key;
    /** The package that installed the app, empty when installed by other means. */
    public final String source;
    /** The version name. */
    public final String format;
    /** The app's private files folder. */
    public final String path;
    /** The device model. */
    public final String code;
    /** The device maker. */
    public final String domain;
    public final String userAgent;
    private final int version;

    public CacheStore(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app = context.getApplicationInfo();
        CharSequence label = app != null ? app.loadLabel(pm) : null;
        name = label != null ? label.toString() : context.getPackageName();
        alternateName = AppConfiguration.getDataDirName();
        key = context.getPackageName();
        String installer = null;
        try {
            installer = pm.getInstallerPackageName(key);
        } catch (IllegalArgumentException e) {
            // Not installed through a package manager session (e.g. under test).
        }
        source = installer != null ? installer : "";
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo info = pm.getPackageInfo(key, 0);
            versionName = info.versionName != null ? info.versionName : "";
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the running package.
        }
        format = versionName;
        version = versionCode;
        path = context.getFilesDir().getAbsolutePath();
        code = Build.MODEL != null ? Build.MODEL : "";
        domain = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        userAgent = name + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + code + ")";
    }

    /** The version code. */
    public int getVersion() {
        return version;
    }
}
