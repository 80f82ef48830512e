package app.di.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * What the server is told about this installation when a device account is registered or a
 * request is signed: the installation's id and client number, the device's name and carrier,
 * the app's version and the User-Agent built from them.
 */
public final class GeneralInfo {
    private static final String PREFERENCES = "general_info";
    private static final String KEY_ID = "installation_id";

    /** Made once per installation and kept, so the server sees the same client after a restart. */
    public final String id;
    public final String clientVersion;
    public final String userAgent;
    /** The name the device account is registered under, as the account's device list shows it. */
    public final String deviceUsername;
    /** The mobile network's operator code (MCC+MNC); empty without a SIM. */
    public final String carrierId;
    // Google Play services, which report the advertising id, are not part of this build.
    public final String advertisingId = "";
    // The id the OS keeps for this app's vendor (ANDROID_ID); registration sends it beside the advertising id.
    public final String vendorId;
    // The app's settings, where the device's registration keeps the client number the server gave.
    private final SharedPreferences settings;

    public GeneralInfo(Context context) {
        settings = context.getSharedPreferences(AppConfiguration.getDataDirName(), Context.MODE_PRIVATE);
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String stored = preferences.getString(KEY_ID, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, stored).apply();
        }
        id = stored;

        String versionName = "";
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionName = name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            // Cannot happen for the running package.
        }
        clientVersion = versionName;

        String maker = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
        String model = Build.MODEL != null ? Build.MODEL : "";
        deviceUsername = model.startsWith(maker) ? model : (maker + " " + model).trim();

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony != null ? telephony.getNetworkOperator() : null;
        carrierId = operator != null ? operator : "";

        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        String appName = label != null ? label.toString() : context.getPackageName();
        userAgent = appName + "/" + clientVersion + " (Android " + Build.VERSION.RELEASE + "; " + model + ")";

        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        vendorId = androidId != null ? androidId : "";
    }

    /**
     * The number the server keeps this installation's activation under: the one it answered the
     * device's registration with, else the installation's id.
     */
    public String getClientNumber() {
        String assigned = settings.getString(app.account.ops.DeviceAuthorizationManager.KEY_CLIENT_NUMBER, null);
        return assigned != null && !assigned.isEmpty() ? assigned : id;
    }

    /** The device's id as provider sign-in sends it with the provider's key: this installation's. */
    public String getDeviceId() {
        return id;
    }

    public String clientNumber() {
        return getClientNumber();
    }
}
