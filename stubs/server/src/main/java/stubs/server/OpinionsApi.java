/*
 * Stand-in for the app's server: the reader's posts (REST).
 * - Posts/draft: GET the account's one draft ({} when none), POST replaces it.
 * - POST Posts/: publishes the post (JSON {content: {title, blocks}, articleId}) and drops the
 *   draft; with the articleId of a post of the account it replaces that post (another account's is
 *   403, an unknown one 404); a post with no title, text or picture is 400. Answers {articleId}.
 * - GET Posts/<articleId>: a published post, to edit (its author only).
 * - POST Posts/images: a picture for a post (multipart, part "fileToUpload", the sign-in ticket
 *   as "ticket"), answered as {imagePath}.
 * Data: Store's posts block.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

final class OpinionsApi {

    private OpinionsApi() {
    }

    static boolean handles(AppServer.Request r) {
        String path = r.path.replaceAll("/+$", "").toLowerCase(Locale.ROOT);
        return path.equals("posts") || path.startsWith("posts/");
    }

    static AppServer.Response handle(Store store, AppServer.Request r) {
        String path = r.path.replaceAll("/+$", "");
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.equals("posts/images")) {
            String token = r.param("ticket") == null ? null : store.tickets.get(r.param("ticket"));
            Store.Session session = store.session(token);
            if (session == null) {
                return answer(401, "Not authorized");
            }
            if (!r.body.contains("name=\"fileToUpload\"")) {
                return answer(400, "No file to upload");
            }
            long id = store.nextId();
            store.postImages.put(id, session.account.id);
            JsonObject json = new JsonObject();
            json.addProperty("imagePath", "post-images/" + id);
            return json(json);
        }
        Store.Session session = store.session(r.bearer);
        if (session == null) {
            return answer(401, "Not authorized");
        }
        Store.Account account = session.account;
        if (lower.equals("posts/draft")) {
            if ("POST".equals(r.method)) {
                store.postDrafts.put(account.id, JsonParser.parseString(r.body).getAsJsonObject());
                return new AppServer.Response(204, "application/json; charset=utf-8", null);
            }
            JsonObject draft = store.postDrafts.get(account.id);
            return json(draft == null ? new JsonObject() : draft);
        }
        if (lower.equals("posts")) {
            JsonObject post = JsonParser.parseString(r.body).getAsJsonObject();
            if (!hasContent(post)) {
                return answer(400, "A post needs a title, text or a picture");
            }
            long articleId;
            if (post.has("articleId") && !post.get("articleId").isJsonNull()) {
                articleId = Long.parseLong(post.get("articleId").getAsString());
                Store.Post old = store.posts.get(articleId);
                if (old == null) {
                    return answer(404, "No post " + articleId);
                }
                if (old.accountId != account.id) {
                    return answer(403, "Not a post of this account");
                }
            } else {
                articleId = store.nextId();
            }
            post.addProperty("articleId", String.valueOf(articleId));
            store.posts.put(articleId, new Store.Post(articleId, account.id, post));
            store.postDrafts.remove(account.id);
            JsonObject json = new JsonObject();
            json.addProperty("articleId", String.valueOf(articleId));
            return json(json);
        }
        Store.Post post = store.posts.get(Long.parseLong(path.substring("posts/".length())));
        if (post == null) {
            return answer(404, "No post " + path.substring("posts/".length()));
        }
        if (post.accountId != account.id) {
            return answer(403, "Not a post of this account");
        }
        return json(post.json);
    }

    private static boolean hasContent(JsonObject post) {
        JsonObject content = post.has("content") && post.get("content").isJsonObject() ? post.getAsJsonObject("content") : new JsonObject();
        JsonObject title = content.has("title") && content.get("title").isJsonObject() ? content.getAsJsonObject("title") : null;
        if (title != null && title.has("text") && !title.get("text").getAsString().isBlank()) {
            return true;
        }
        JsonArray blocks = content.has("blocks") && content.get("blocks").isJsonArray() ? content.getAsJsonArray("blocks") : new JsonArray();
        for (JsonElement element : blocks) {
            JsonObject block = element.getAsJsonObject();
            String type = block.has("type") ? block.get("type").getAsString() : "";
            if (type.equals("image") || type.equals("video")
                    || block.has("text") && !block.get("text").getAsString().isBlank()) {
                return true;
            }
        }
        return false;
    }

    private static AppServer.Response json(JsonObject json) {
        return new AppServer.Response(200, "application/json; charset=utf-8", json.toString());
    }

    private static AppServer.Response answer(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("Message", message);
        return new AppServer.Response(status, "application/json; charset=utf-8", body.toString());
    }
}
