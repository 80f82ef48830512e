package tq;

import android.graphics.Color;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo;

import app.issue.Issue;

/**
 * A gift card of the feed (block type 22): an issue a reader gives away, with the card's own
 * colours and texts. claimed and congratulation change once the reader takes the gift.
 */
public class ArticleInfo {

    public String giftId;

    // The gift's id as the share tracking reads it (gift.id).
    public String getId() {
        return giftId;
    }
    // 40 is a gift of an issue, the only kind that can be opened from the card.
    public int giftType;
    public String header;
    public String description;
    public String congratulation;

    public String ownerName;
    public String ownerAvatarUrl;

    // A cover image makes the card use its custom layout.
    public String coverUrl;
    public int imageWidth;
    public int imageHeight;
    // 1 shows the gifted issue's cover thumbnail.
    public int thumbnailMode;

    // Colours as "#rrggbb" text; empty leaves the layout's own.
    public String backgroundColor;
    public String buttonColor;
    public int textColor;

    public boolean canShare;
    public boolean claimed;
    public boolean unavailable;
    public int copiesLeft;

    // The gifted issue, when the gift names one.
    public NewspaperInfo newspaper;

    /**
     * Server objects come with both lowercase and capitalized keys, so both are accepted.
     */
    public ArticleInfo(JsonObject json) {
        giftId = getString(json, "id");
        giftType = getInt(json, "giftType");
        header = getString(json, "header");
        description = getString(json, "description");
        congratulation = getString(json, "congratulation");
        JsonElement owner = get(json, "owner");
        if (owner != null && owner.isJsonObject()) {
            ownerName = getString(owner.getAsJsonObject(), "nickname");
            ownerAvatarUrl = getString(owner.getAsJsonObject(), "photoUrl");
        }
        coverUrl = getString(json, "coverUrl");
        imageWidth = getInt(json, "imageWidth");
        imageHeight = getInt(json, "imageHeight");
        thumbnailMode = getInt(json, "thumbnailMode");
        backgroundColor = getString(json, "backgroundColor");
        buttonColor = getString(json, "buttonColor");
        String text = getString(json, "textColor");
        // An unreadable colour leaves the text black rather than failing the whole feed page.
        try {
            textColor = text == null || text.isEmpty() ? Color.BLACK : Color.parseColor(text);
        } catch (IllegalArgumentException e) {
            textColor = Color.BLACK;
        }
        canShare = getBoolean(json, "canShare");
        claimed = getBoolean(json, "claimed");
        unavailable = getBoolean(json, "unavailable");
        copiesLeft = getInt(json, "copiesLeft");
        JsonElement issue = get(json, "issue");
        if (issue != null && issue.isJsonObject()) {
            JsonObject issueJson = issue.getAsJsonObject();
            newspaper = new NewspaperInfo();
            newspaper.id = getString(issueJson, "id");
            newspaper.cid = getString(issueJson, "cid");
            newspaper.title = getString(issueJson, "title");
            newspaper.issueCode = getString(issueJson, "issue");
            newspaper.issueDate = newspaper.issueCode == null ? null : Issue.parseDate(newspaper.issueCode);
            newspaper.date = newspaper.issueDate;
        }
    }

    private static JsonElement get(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null) {
            element = json.get(Character.toUpperCase(key.charAt(0)) + key.substring(1));
        }
        return element == null || element.isJsonNull() ? null : element;
    }

    private static String getString(JsonObject json, String key) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static int getInt(JsonObject json, String key) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonPrimitive() ? element.getAsInt() : 0;
    }

    private static boolean getBoolean(JsonObject json, String key) {
        JsonElement element = get(json, key);
        return element != null && element.isJsonPrimitive() && element.getAsBoolean();
    }
}
