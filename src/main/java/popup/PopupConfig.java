package popup;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.issue.Article;
import app.issue.parse.MyLibraryItem;

/**
 * What an article popup offers: tools, text mode, listening. The presenter narrows it further
 * with the app's article config before the popup is shown, so every switch starts permissive.
 */
public final class PopupConfig {

    public final Service service;

    public boolean toolsVisible = true;
    // Tools show even where the popup would otherwise hide them (the flow's article menu).
    public boolean forceTools;
    public boolean textMode = true;
    public boolean textModeSwitch = true;
    public boolean audioEnabled = true;
    public boolean radioVisible = true;
    public boolean expanded;
    public boolean fullScreen;
    // The native flow opens its articles without animation while the flow itself is not animated.
    public boolean animated = true;
    /** Off while the reader's layout has no articles to pop up (set when a layout loads). */
    public boolean enabled = true;

    public PopupConfig(Service service) {
        this.service = service;
    }

    /**
     * article may be null (a page set popup). An article whose issue data has no radio starts
     * without audio.
     */
    public static PopupConfig create(Service service, Article article) {
        PopupConfig config = new PopupConfig(service);
        if (article != null && article.issue != null && article.issue.getIssueData() != null) {
            config.audioEnabled = article.issue.getIssueData().isRadioSupported();
        }
        return config;
    }

    public static PopupConfig fromLibraryItem(Service service, MyLibraryItem item) {
        PopupConfig config = new PopupConfig(service);
        config.audioEnabled = item.isRadioSupported();
        config.radioVisible = config.audioEnabled;
        return config;
    }

    /**
     * json is one issue of the server's content restrictions ("issueId", "isRestricted"). A
     * restricted issue may be opened but not read as text or listened to from the popup.
     */
    public static PopupConfig fromJson(JsonObject json, MyLibraryItem item, Service service) {
        PopupConfig config = fromLibraryItem(service, item);
        JsonElement restricted = json.get("isRestricted");
        if (restricted != null && !restricted.isJsonNull() && restricted.getAsBoolean()) {
            config.textMode = false;
            config.textModeSwitch = false;
            config.audioEnabled = false;
            config.radioVisible = false;
        }
        return config;
    }
}
