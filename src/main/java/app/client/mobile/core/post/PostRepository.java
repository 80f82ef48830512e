package app.client.mobile.core.post;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.AuthService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.client.mobile.core.post.model.PostData;
import app.client.mobile.core.post.model.content.PostBlock;
import endpoints.ServiceUrls;
import files.FileUtils;
import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import upload.MultipartUpload;

/**
 * The reader's posts on the server: the one draft an account keeps (Posts/draft), publishing
 * (Posts/, an edit carries the post's articleId), a published post to edit (Posts/<articleId>)
 * and the pictures a post shows (Posts/images, uploaded with the sign-in ticket as comment
 * pictures are).
 */
public class PostRepository {

    private static final Gson GSON = new Gson();

    /** The saved draft; one that cannot be read starts an empty post. */
    public Single<JsonElement> loadDraft(Service service) {
        return request(service, "Posts/draft").get()
                .subscribeOn(Schedulers.io())
                .onErrorReturnItem(JsonNull.INSTANCE);
    }

    public Completable saveDraft(Service service, PostData post) {
        ApiRequest request = request(service, "Posts/draft");
        request.setBody(GSON.toJsonTree(post));
        return request.post().subscribeOn(Schedulers.io()).ignoreElement();
    }

    public Completable publish(Service service, PostData post) {
        ApiRequest request = request(service, "Posts/");
        request.setBody(GSON.toJsonTree(post));
        return request.post().subscribeOn(Schedulers.io()).ignoreElement();
    }

    public Single<JsonElement> loadArticle(Service service, String articleId) {
        return request(service, "Posts/" + articleId).get().subscribeOn(Schedulers.io());
    }

    /** Uploads a picture and answers the image block that shows it from where the server keeps it. */
    public Single<PostBlock> uploadImage(Service service, InputStream in, PostPresenterImpl.ProgressListener listener) {
        return Single.fromCallable(() -> {
            int max = Math.max(in.available(), 1);
            String url = ServiceUrls.instance.getUrl(service, AuthService.getAuthCookie(service), "Posts/images");
            MultipartUpload upload = new MultipartUpload(new URL(url), true, null);
            try {
                upload.addFilePart("fileToUpload", "photo" + System.currentTimeMillis() + ".jpg", in,
                        written -> listener.onProgress((int) Math.min(written, max), max), false);
                HttpURLConnection connection = upload.execute();
                if (connection.getResponseCode() != 200) {
                    throw new IOException(ApiRequest.readErrorBody(connection));
                }
                JsonObject answer = JsonParser.parseString(FileUtils.readStream(connection.getInputStream()).toString()).getAsJsonObject();
                PostBlock block = PostData.newImageBlock();
                block.setImagePath(answer.get("imagePath").getAsString());
                return block;
            } finally {
                upload.disconnect();
            }
        }).subscribeOn(Schedulers.io());
    }

    private static ApiRequest request(Service service, String path) {
        ApiRequest request = new ApiRequest(service, path);
        request.requiresAuth = true;
        request.useCache = false;
        return request;
    }
}
