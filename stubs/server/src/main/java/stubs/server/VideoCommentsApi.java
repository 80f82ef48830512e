/*
 * Stand-in for the app's server: a video link added to a comment being written (REST).
 * social/addcommentvideo takes the form videoUrl, videoId, videoMetaType, previewUrl, keeps the
 * video for the signed-in account (Store.commentVideos) and answers {"ArtifactId", "FileId", "Uri",
 * "VideoId", "previewUrl"}, as an upload is answered, so a posted comment may carry it (CommentsApi);
 * a link the app could not read (no video id) is 400, no token 401.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

final class VideoCommentsApi {

    private final Store store;
    // RestApi's own refusal, so its handler answers it with status and {"Message": ..}.
    private final BiFunction<Integer, String, RuntimeException> failure;

    VideoCommentsApi(Store store, BiFunction<Integer, String, RuntimeException> failure) {
        this.store = store;
        this.failure = failure;
    }

    JsonElement add(AppServer.Request r, Store.Session session) {
        Map<String, String> form = new LinkedHashMap<>();
        if (r.body != null) {
            AppServer.parseForm(r.body, form);
        }
        String url = form.get("videoUrl");
        String videoId = form.get("videoId");
        if (url == null || url.isEmpty() || videoId == null || videoId.isEmpty() || "null".equals(videoId)) {
            throw failure.apply(400, "Not a video link: " + url);
        }
        String preview = "null".equals(form.get("previewUrl")) ? null : form.get("previewUrl");
        Store.CommentVideo video = new Store.CommentVideo(store.nextId(), session.account.id, url, videoId,
                form.get("videoMetaType"), preview);
        store.commentVideos.add(video);
        JsonObject json = new JsonObject();
        json.addProperty("ArtifactId", video.artifactId);
        json.addProperty("FileId", video.fileId);
        json.addProperty("Uri", video.url);
        json.addProperty("VideoId", video.videoId);
        json.addProperty("previewUrl", video.previewUrl);
        return json;
    }
}
