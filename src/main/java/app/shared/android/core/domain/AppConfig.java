package app.shared.android.core.domain;

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.google.gson.JsonObject;

/**
 * Fixed choices of the app's layout the flow screens read.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /** The home feed's own section (type 0, no id): the top stories. */
    public static HomeFeedSection getHomeSection() {
        JsonObject json = new JsonObject();
        json.addProperty("type", 0);
        return new HomeFeedSection(json);
    }
}
