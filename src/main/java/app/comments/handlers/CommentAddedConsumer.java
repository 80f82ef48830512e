/*
 * Handles a successful add-comment reply given as JSON: an empty 200005 message is posted to the
 * view's handler, a CommentAttachment is built from the reply's artifact and file ids and appended
 * to the view's attachment list, a row for it is added to the attachments layout, and the image
 * named by imageKey is loaded into that row with Glide.
 */
package app.comments.handlers;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.util.ArrayList;

import imaging.ImageKeys;
import model.CommentAttachment;
import io.reactivex.functions.Consumer;

public final class CommentAddedConsumer implements Consumer {

    public final AddCommentView view;
    /**
     * Parsed with ImageKeys.parse, and the parsed value, read as a string, is what Glide loads
     * into the new attachment's image.
     */
    public final String imageKey;

    public CommentAddedConsumer(AddCommentView view, String imageKey) {
        this.view = view;
        this.imageKey = imageKey;
    }

    @Override
    public void accept(Object payload) {
        JsonElement tmp = (JsonElement) payload;

        AddCommentView view = this.view;
        view.handler.sendEmptyMessage(200005);
        JsonObject asJsonObject = tmp.getAsJsonObject();
        CommentAttachment attachment = new CommentAttachment(0);
        // Both PascalCase and camelCase key spellings are accepted; if neither ArtifactId nor
        // artifactId is present, the attachment keeps the values CommentAttachment(0) gave it and
        // is still added.
        if (asJsonObject.has("ArtifactId")) {
            attachment.artifactId = asJsonObject.get("ArtifactId").getAsLong();
            // JsonObject.get returns null for a missing member, so a reply that has ArtifactId but
            // no FileId throws NullPointerException here, out of accept.
            attachment.fileId = asJsonObject.get("FileId").getAsString();
            final String uri = asJsonObject.get("Uri").getAsString();
        } else if (asJsonObject.has("artifactId")) {
            attachment.artifactId = asJsonObject.get("artifactId").getAsLong();
            attachment.fileId = asJsonObject.get("fileId").getAsString();
            final String uri = asJsonObject.get("uri").getAsString();
        }
        final ArrayList<CommentAttachment> attachs = view.attachments;
        attachs.add(attachment);
        // Right after the add the size is at least 1, so the layout becomes VISIBLE here; GONE
        // would apply only to an empty list.
        final int i = attachs.size() > 0 ? View.VISIBLE : View.GONE;
        final LinearLayout attachments = view.attachmentsView;
        attachments.setVisibility(i);
        final ImageView imgView = view.createAttachmentView(attachment, attachments);
        // The row added to the layout is the ImageView's parent, not the image alone, so
        // createAttachmentView has to return an image that is already wrapped in a container.
        final View viewParent = (View) imgView.getParent();
        view.attachmentsView.addView(viewParent);
        // Glide is started from the image view's context, which ties the load to that context.
        Glide.with(imgView.getContext())
                .load((String) ImageKeys.parse(imageKey).value)
                .into(imgView);
    }
}
