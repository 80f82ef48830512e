package app.reader.client.core.newsfeed.feed.model;

import org.json.JSONObject;

/**
 * The feed's data for one article as the flow page sent it back (counts, read state), handed to
 * the page again when the article changes.
 */
public class NewsfeedData {
    public final JSONObject json;

    public NewsfeedData(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json == null ? "{}" : json.toString();
    }
}
