package app.common.base.core.services;

import app.client.android.base.core.DeviceUtils;

/**
 * The store's cover cells' name for DeviceUtils (screen density, dp to pixels): no members of its
 * own, so both names read the same values.
 */
public final class ScreenUtils extends DeviceUtils {

    private ScreenUtils() {
    }
}
