package app.di.providers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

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
    /** Settings.Secure.ANDROID_ID: scoped to the app's signing key, so it identifies this vendor's apps on the device. */
    public final String vendorId;
    /**
     * The advertising ID sent with registrations; null (sent as such) until something that can
     * read it from the ads SDK sets it.
     */
    public volatile String advertisingId;
    /** The service this installation registers on before anyone signs in; null for the server's default. */
    public volatile String account;
    /** The user of this installation sent with provider sign-ins; null when none. */
    public volatile String userId;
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
        vendorId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        userAgent = name + "/" + versionName + " (Android " + Build.VERSION.RELEASE + "; " + code + ")";
    }

    /** The version code. */
    public int getVersion() {
        return version;
    }
}
