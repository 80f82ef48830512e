package app.common;

import android.content.Context;
import android.content.res.Configuration;

/**
 * What the app needs to know about the device it runs on. AppContainer creates it once at
 * start-up and hands it to the request layer; isTablet then answers without a context.
 */
public final class DeviceInfo {
    /** Android's own tablet threshold: a smallest width of 600 dp or more. */
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private static volatile boolean tablet;

    private DeviceInfo() {
    }

    public static DeviceInfo create(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        tablet = configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
        return new DeviceInfo();
    }

    /**
     * The device as the service's analytics pages take it: a query string of the model, the
     * Android version and this device's id on the service (its activation number, when it has one).
     */
    public static String getDeviceInfo(com.evsanor.pressreader.android.core.Service service) {
        android.net.Uri.Builder query = new android.net.Uri.Builder()
                .appendQueryParameter("deviceModel", android.os.Build.MODEL)
                .appendQueryParameter("osVersion", android.os.Build.VERSION.RELEASE);
        String deviceId = service.getDeviceId();
        if (deviceId != null && !deviceId.isEmpty()) {
            query.appendQueryParameter("deviceId", deviceId);
        }
        return query.build().getEncodedQuery();
    }

    /** False until create has run. */
    public static boolean isTablet() {
        return tablet;
    }
}
