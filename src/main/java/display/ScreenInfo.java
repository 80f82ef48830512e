package display;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The device's screen size class (Configuration.SCREENLAYOUT_SIZE_*): above LARGE (3) the web
 * views present the device as a tablet.
 */
public final class ScreenInfo {

    public static int screenSize = Resources.getSystem().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK;

    private ScreenInfo() {
    }
}
