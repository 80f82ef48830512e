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

    /** False until create has run. */
    public static boolean isTablet() {
        return tablet;
    }
}
