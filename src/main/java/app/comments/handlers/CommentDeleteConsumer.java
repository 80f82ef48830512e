/*
 * Applies a delete-comment reply to a comments thread view: progress is hidden first, and only
 * when the JSON reply has ok set to true is the comment removed from the thread's list and id map,
 * the total decremented, the article's comment count synced and the views refreshed.
 */
package app.comments.handlers;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import adapters.CommentsAdapter;
import tq.Comment;
import model.CommentsThread;
import io.reactivex.functions.Consumer;

public final class CommentDeleteConsumer implements Consumer {

    public final BaseCommentsThreadView view;
    public final CommentsAdapter.CommentItem model;

    public CommentDeleteConsumer(BaseCommentsThreadView view, CommentsAdapter.CommentItem model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void accept(Object payload) {
        JsonElement response = (JsonElement) payload;

        final BaseCommentsThreadView cmtThread = view;
        cmtThread.hideProgress();
        // A null reply or ok false leaves the thread untouched; a reply without an ok member
        // throws NullPointerException at getAsBoolean.
        if (response != null &&
                response.getAsJsonObject().get("ok").getAsBoolean()) {

            final CommentsThread thread = cmtThread.thread;
            final Comment comment = model.comment;
            thread.comments.remove(comment);
            thread.commentsById.remove(comment.id);
            thread.totalCount--;

            // Copied after the decrement, so a total of 5 becomes 4 and the article then shows 4.
            cmtThread.article.commentCount = cmtThread.thread.totalCount;
            cmtThread.refreshViews();
        }
    }
}
