package app.client.core.main.opinions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One opinion as the server answers it. The whole answer is kept in value, because the HTML flow
 * hands it on as it came to open the opinion there.
 */
public class OpinionResponse {

    public final JSONObject value;

    public OpinionResponse(String json) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(json);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        value = parsed;
    }

    public String getId() {
        return value.optString("id");
    }

    public String getText() {
        return value.optString("text");
    }
}
