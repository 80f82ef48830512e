package app.main.shared.core.data;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import endpoints.ServiceUrls;
import files.FileUtils;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import upload.MultipartUpload;
import utils.AccountUtils;

/**
 * The native flow's helpers for sizes and for the profile cover: a picture is uploaded to one of
 * the service's image folders, then set as the account's channel cover with how it is cropped.
 */
public final class DataUtils {

    private DataUtils() {
    }

    public static int dpToPx(int dp) {
        return AccountUtils.dpToPx(dp);
    }

    /**
     * Uploads the picture (multipart, part "fileToUpload", signed in) to the folder; answers the
     * path the server keeps it under.
     */
    public static Single<String> uploadImage(Service service, String folder, String contentType,
                                             InputStream in, MultipartUpload.ProgressListener listener) {
        return Single.fromCallable(() -> {
            String url = ServiceUrls.instance.getUrl(service, AuthService.getAuthCookie(service), folder);
            MultipartUpload upload = new MultipartUpload(new URL(url), true, null);
            try {
                String extension = "image/png".equals(contentType) ? ".png" : ".jpg";
                upload.addFilePart("fileToUpload", "cover" + System.currentTimeMillis() + extension, in, listener, false);
                HttpURLConnection connection = upload.execute();
                if (connection.getResponseCode() != 200) {
                    throw new IOException(ApiRequest.readErrorBody(connection));
                }
                JsonObject answer = JsonParser.parseString(FileUtils.readStream(connection.getInputStream()).toString()).getAsJsonObject();
                return answer.get("imagePath").getAsString();
            } finally {
                upload.disconnect();
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Makes the uploaded picture the account's channel cover, cropped as source says (scale and
     * translate). The picture's stream is done with once the cover is set.
     */
    public static Single<JsonElement> setChannelCover(InputStream in, Service service, JsonObject source, String file) {
        ApiRequest request = new ApiRequest(service, "channels/cover");
        JsonObject body = new JsonObject();
        body.addProperty("imagePath", file);
        body.add("source", source);
        request.setBody(body);
        return request.post()
                .doFinally(() -> {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /** The cover's answer: the channel as the server now has it (an empty object when none). */
    public static JsonObject parseResponse(JsonElement response) {
        return response != null && response.isJsonObject() ? response.getAsJsonObject() : new JsonObject();
    }
}
