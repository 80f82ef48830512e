/*
 * Removes one attachment from the add-comment form when clicked: the item's row is taken out of
 * the view's attachments layout and the matching CommentAttachment out of the view's attachment
 * list, so the rows on screen and the list stay in step.
 */
package app.comments.handlers;

import android.view.View;
import android.widget.LinearLayout;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.util.ArrayList;

import model.CommentAttachment;

public final class AttachmentRemoveClickListener implements View.OnClickListener {

    public final AddCommentView view;
    public final View itemView;
    public final CommentAttachment attachment;

    public AttachmentRemoveClickListener(AddCommentView view, View itemView, CommentAttachment attachment) {
        this.view = view;
        this.itemView = itemView;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {
        final LinearLayout attachments = this.view.attachmentsView;
        attachments.removeView(itemView);
        final ArrayList<CommentAttachment> attachs = this.view.attachments;
        // ArrayList.remove(Object) drops only the first element equal to attachment; if it is
        // absent the list is left unchanged.
        attachs.remove(attachment);
    }
}
