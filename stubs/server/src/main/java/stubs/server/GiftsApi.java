/*
 * Stand-in for the app's server: a gift's share link (REST). v1/gifts/<campaign>/directlink/ answers
 * {"url"} with the campaign's address on this server, for a campaign the Store lets readers share
 * (Store.shareableGifts); an unknown campaign is 404, one not shareable 403, no token 401. Data:
 * Store's campaigns and shared gifts blocks.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiFunction;

final class GiftsApi {

    private final AppServer server;
    // RestApi's own refusal, so its handler answers it with status and its message as plain text.
    private final BiFunction<Integer, String, RuntimeException> failure;

    GiftsApi(AppServer server, BiFunction<Integer, String, RuntimeException> failure) {
        this.server = server;
        this.failure = failure;
    }

    static boolean handles(String[] parts) {
        return parts.length == 4 && "v1".equals(parts[0]) && "gifts".equalsIgnoreCase(parts[1])
                && "directlink".equalsIgnoreCase(parts[3]);
    }

    JsonElement route(String[] parts, Store.Session session) {
        if (session == null) {
            throw failure.apply(401, "Not authorized");
        }
        String campaign = parts[2];
        if (!server.store.campaigns.containsKey(campaign)) {
            throw failure.apply(404, "No gift " + campaign);
        }
        if (!server.store.shareableGifts.contains(campaign)) {
            throw failure.apply(403, "The gift " + campaign + " can't be shared");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("url", server.url() + "/gifts/" + campaign + "/");
        return answer;
    }
}
