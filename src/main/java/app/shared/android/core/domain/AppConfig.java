package app.shared.android.core.domain;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;

import app.di2.AppContainer;

/**
 * Fixed choices of the app's layout the flow screens read.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** The service the app falls back to when none is chosen: the first enabled one. */
    public static Service getDefaultService() {
        return AppContainer.instance.getServiceManager().getDefaultService();
    }

    /** The service the reader works in now: the active one, else the default. */
    public static Service getCurrentService() {
        return AppContainer.instance.getServiceManager().getCurrentService();
    }

    // The store hub's name of the same service (the one its images and sections come from).
    public static Service getMainService() {
        return getDefaultService();
    }

    /** The home feed's own section (type 0, no id): the top stories. */
    public static HomeFeedSection getHomeSection() {
        JsonObject json = new JsonObject();
        json.addProperty("type", 0);
        return new HomeFeedSection(json);
    }
}
