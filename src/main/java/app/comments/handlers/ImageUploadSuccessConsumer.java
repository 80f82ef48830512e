/*
 * Shows the outcome of an image upload in the add-comment form: progress is hidden, and when the
 * reply is non-null a CommentAttachment is filled from its artifact and file ids, appended to the
 * view's attachments, given a row in the attachments layout, and shown using the local image URI.
 */
package app.comments.handlers;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.util.ArrayList;

import model.CommentAttachment;
import io.reactivex.functions.Consumer;

public final class ImageUploadSuccessConsumer
        implements Consumer {

    public final AddCommentView view;
    public final Uri imageUri;

    public ImageUploadSuccessConsumer(AddCommentView view, Uri imageUri) {
        this.view = view;
        this.imageUri = imageUri;
    }

    @Override
    public void accept(Object o) {
        JsonObject asJsonObject = (JsonObject) o;

        view.progressView.setVisibility(View.GONE);

        // A null reply only hides the progress indicator; no attachment is added.
        if (asJsonObject != null) {
            CommentAttachment attachment = new CommentAttachment(0);
            // Both key spellings are accepted; if neither is present the attachment keeps the
            // values CommentAttachment(0) gave it and is still added.
            if (asJsonObject.has("ArtifactId")) {
                attachment.artifactId = asJsonObject.get("ArtifactId").getAsLong();
                attachment.fileId = asJsonObject.get("FileId").getAsString();
                final String uri = asJsonObject.get("Uri").getAsString();
            } else if (asJsonObject.has("artifactId")) {
                attachment.artifactId = asJsonObject.get("artifactId").getAsLong();
                attachment.fileId = asJsonObject.get("fileId").getAsString();
                final String uri = asJsonObject.get("uri").getAsString();
            }
            final ArrayList<CommentAttachment> attachs = view.attachments;
            attachs.add(attachment);
            // The size is at least 1 right after the add, so the layout is made VISIBLE here.
            final int i = attachs.size() > 0 ? View.VISIBLE : View.GONE;
            final LinearLayout attachments = view.attachmentsView;
            attachments.setVisibility(i);
            final ImageView imgView = view.createAttachmentView(attachment, attachments);
            final View viewParent = (View) imgView.getParent();
            view.attachmentsView.addView(viewParent);
            // The picked local image is shown through setImageURI, so nothing is fetched back from
            // the server for the preview.
            imgView.setImageURI(imageUri);
        }
    }
}
