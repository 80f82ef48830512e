/*
 * Stand-in for the app's server: the cover of a reader's channel (their public profile), REST.
 * - POST channel-bg-images: a picture for a cover (multipart/form-data, part "fileToUpload", the
 *   sign-in ticket auth/GetTicket issued as the "ticket" parameter), kept for the ticket's account
 *   and answered as {imagePath}; no valid ticket is 401, no file part 400.
 * - POST channels/cover: JSON {imagePath, source: {scale, translate: {x, y}}} makes an uploaded
 *   picture of the signed-in account (another's or an unknown one is 400) its channel's cover;
 *   answers the channel {profileId, cover: {imagePath, source}}. No token is 401.
 * Data: Store's channel-covers block.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiFunction;

final class ChannelCoversApi {

    private final Store store;
    private final BiFunction<Integer, String, RuntimeException> failure;

    ChannelCoversApi(Store store, BiFunction<Integer, String, RuntimeException> failure) {
        this.store = store;
        this.failure = failure;
    }

    JsonElement upload(AppServer.Request r) {
        Store.Session session = CommentsApi.signedIn(store, r, failure);
        int size = CommentsApi.uploadedSize(r, failure);
        String path = "channel-bg-images/" + store.nextId();
        store.channelImages.put(path, new Store.ChannelImage(session.account.id, size));
        JsonObject json = new JsonObject();
        json.addProperty("imagePath", path);
        return json;
    }

    JsonElement setCover(JsonObject body, Store.Session session) {
        String path = body.has("imagePath") ? body.get("imagePath").getAsString() : null;
        Store.ChannelImage image = path == null ? null : store.channelImages.get(path);
        if (image == null || image.accountId != session.account.id) {
            throw failure.apply(400, "Not an upload of this account");
        }
        JsonObject cover = new JsonObject();
        cover.addProperty("imagePath", path);
        cover.add("source", body.has("source") ? body.get("source") : new JsonObject());
        store.channelCovers.put(session.account.id, cover);
        JsonObject channel = new JsonObject();
        channel.addProperty("profileId", String.valueOf(session.account.id));
        channel.add("cover", cover);
        return channel;
    }
}
