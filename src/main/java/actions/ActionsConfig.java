package actions;

import com.evsanor.pressreader.android.core.Service;

import org.json.JSONException;
import org.json.JSONObject;

import app.issue.parse.MyLibraryItem;
import logging.Logger2;

/**
 * Which article actions the text view page offers for an issue of a service; toString() is the
 * script that hands them to the page. Saving needs a signed-in (non device) account.
 */
public final class ActionsConfig {
    public final Service service;
    public final MyLibraryItem issue;

    private ActionsConfig(Service service, MyLibraryItem issue) {
        this.service = service;
        this.issue = issue;
    }

    public static ActionsConfig create(Service service, MyLibraryItem issue) {
        return new ActionsConfig(service, issue);
    }

    @Override
    public String toString() {
        JSONObject config = new JSONObject();
        try {
            JSONObject sharing = new JSONObject();
            sharing.put("email", true);
            sharing.put("facebook", true);
            sharing.put("twitter", true);
            JSONObject nativeActions = new JSONObject();
            nativeActions.put("sharing", sharing);
            nativeActions.put("bookmarks", service != null && !service.isDeviceAccount());
            config.put("native", nativeActions);
        } catch (JSONException e) {
            Logger2.logError(e);
        }
        return "TextViewAPI.ActionsConfig({config: " + config + "})";
    }
}
