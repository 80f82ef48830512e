/*
 * Stand-in for the app's server: what comments carry beyond their text (REST). Social/UploadCommentImage
 * takes a picture for a comment still being written (multipart/form-data, part "fileToUpload", the
 * sign-in ticket auth/GetTicket issued as the "ticket" parameter) and answers the id it keeps it
 * under: {"ArtifactId", "FileId", "Uri"}; no valid ticket is 401, no file part 400. A comment posted
 * to Opinions/ (RestApi) then records the comment it answers (context[parentId]) and the uploaded
 * pictures and videos (VideoCommentsApi) it carries (attachments[i][artifactId]); one of another
 * account is refused.
 * Data: Store's comment-attachments block.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.function.BiFunction;

final class CommentsApi {

    private final Store store;
    private final BiFunction<Integer, String, RuntimeException> failure;

    CommentsApi(Store store, BiFunction<Integer, String, RuntimeException> failure) {
        this.store = store;
        this.failure = failure;
    }

    JsonElement uploadImage(AppServer.Request r) {
        Store.Session session = signedIn(store, r, failure);
        Store.CommentImage image = new Store.CommentImage(store.nextId(), session.account.id, uploadedSize(r, failure));
        store.commentImages.put(image.artifactId, image);
        JsonObject json = new JsonObject();
        json.addProperty("ArtifactId", image.artifactId);
        json.addProperty("FileId", image.fileId);
        json.addProperty("Uri", "comment-images/" + image.fileId);
        return json;
    }

    /** Opinions/ posted comment: what it answers and the account's pictures and videos it carries. */
    void posted(Store.Comment comment, JsonObject body) {
        JsonElement parent = body.get("context[parentId]");
        if (parent != null && parent.isJsonPrimitive()) {
            store.commentParents.put(comment.id, Long.parseLong(parent.getAsString()));
        }
        for (int i = 0; body.has("attachments[" + i + "][artifactId]"); i++) {
            long artifactId = body.get("attachments[" + i + "][artifactId]").getAsLong();
            Store.CommentImage image = store.commentImages.get(artifactId);
            Store.CommentVideo video = store.commentVideos.stream().filter(v -> v.artifactId == artifactId).findFirst().orElse(null);
            long owner = image != null ? image.accountId : video != null ? video.accountId : -1;
            if (owner != comment.accountId) {
                throw failure.apply(400, "Not an upload of this account");
            }
            store.commentAttachments.computeIfAbsent(comment.id, id -> new java.util.ArrayList<>()).add(image != null ? image : video);
        }
    }

    /** The session of the request's sign-in ticket; 401 without one. */
    static Store.Session signedIn(Store store, AppServer.Request r, BiFunction<Integer, String, RuntimeException> failure) {
        String token = r.param("ticket") == null ? null : store.tickets.get(r.param("ticket"));
        Store.Session session = store.session(token);
        if (session == null) {
            throw failure.apply(401, "Not authorized");
        }
        return session;
    }

    /** The size of a multipart upload's "fileToUpload" part; 400 without one. */
    static int uploadedSize(AppServer.Request r, BiFunction<Integer, String, RuntimeException> failure) {
        int part = r.body == null ? -1 : r.body.indexOf("name=\"fileToUpload\"");
        int start = part < 0 ? -1 : r.body.indexOf("\r\n\r\n", part);
        int boundary = r.contentType.indexOf("boundary=");
        int end = start < 0 || boundary < 0 ? -1 : r.body.indexOf("\r\n--" + r.contentType.substring(boundary + 9), start);
        if (end < 0) {
            throw failure.apply(400, "No file to upload");
        }
        return end - start - 4;
    }
}
