/*
 * Uploads an image picked for a comment as a multipart request to the view's comment target
 * service: an auth cookie is fetched, the URL for Social/UploadCommentImage resolved, the image
 * stream attached, and on HTTP 200 the body parsed as a JSON object. Progress goes to a
 * ProgressListener bound to the view, and the connection and the stream are released on every path
 * out of the try.
 */
package app.comments.handlers;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.AuthService;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import endpoints.ServiceUrls;
import logging.Logger2;
import files.FileUtils;
import upload.MultipartUpload;

public final class ImageUploadCallable implements Callable {

    public final AddCommentView view;
    public final Uri imageUri;

    public ImageUploadCallable(AddCommentView view, Uri imageUri) {
        this.view = view;
        this.imageUri = imageUri;
    }

    // Uploads the picked image and returns the parsed JSON reply, or null when the upload fails.
    @Override
    public Object call() throws FileNotFoundException {

        JsonObject result = null;

        Service service = view.commentTarget.service;

        // Opened outside the try, so a content URI that cannot be opened throws
        // FileNotFoundException out of call instead of yielding null.
        InputStream fis = view.getContext().getContentResolver().openInputStream(imageUri);
        AddCommentView.ProgressListener progressListener = new AddCommentView.ProgressListener(view);

        MultipartUpload multipart = null;
        try {
            String authCookie = AuthService.getAuthCookie(service);
            String url = ServiceUrls.instance.getUrl(service, authCookie, "Social/UploadCommentImage");

            multipart = new MultipartUpload(new URL(url), true, null);
            // The part is named fileToUpload and the file name is photo followed by the current
            // time in milliseconds and .jpg, whatever the image's real format.
            multipart.addFilePart("fileToUpload", "photo" + System.currentTimeMillis() + ".jpg", fis, progressListener, true);

            HttpURLConnection connection = multipart.execute();

            // Any other status leaves result null; a body that is not a JSON object throws inside
            // the try, is logged, and also leaves null.
            if (connection.getResponseCode() == 200) {
                result = new JsonParser().parse(FileUtils.readStream(connection.getInputStream()).toString()).getAsJsonObject();
            }
        } catch (Exception ex) {
            Logger2.error(ex);
        } finally {
            // Disconnects only if MultipartUpload was constructed; the stream is closed
            // separately, and a failure to close is ignored so it cannot replace the returned
            // value.
            if (multipart != null)
                multipart.disconnect();
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
        return result;
    }
}
