package app.shared.android.core.reading;

import app.client.android.base.core.DeviceUtils;

/**
 * How a reading flow page is set up: whether it offers listening, and the article it opens at.
 */
public class SmartFlowSettings {

    /** Listening needs a speech engine on the device. */
    public boolean isListenEnabled() {
        return DeviceUtils.isTtsSupported();
    }

    public String getArticleId() {
        return null;
    }
}
