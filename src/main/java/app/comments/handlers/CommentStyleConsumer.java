/*
 * Applies a vote result to one comment: progress is hidden, the first three array entries are
 * written to the comment as likes, dislikes and the user's vote, and the thread view is asked to
 * redraw that item.
 */
package app.comments.handlers;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import adapters.CommentsAdapter;
import tq.Comment;
import io.reactivex.functions.Consumer;

public final class CommentStyleConsumer implements Consumer {

    public final BaseCommentsThreadView view;
    public final CommentsAdapter.CommentItem model;

    public CommentStyleConsumer(BaseCommentsThreadView view, CommentsAdapter.CommentItem model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void accept(Object payload) {
        // The array needs at least three entries; e.g. {12, 3, 1} gives 12 likes, 3 dislikes and
        // userVote 1, while a shorter array throws ArrayIndexOutOfBoundsException after progress
        // is already hidden.
        int[] result = (int[]) payload;

        final BaseCommentsThreadView cmtThread = view;
        cmtThread.hideProgress();
        final CommentsAdapter.CommentItem model = this.model;
        final Comment comment = model.comment;
        int likes = result[0];
        int dislikes = result[1];
        int userVote = result[2];
        comment.likes = likes;
        comment.dislikes = dislikes;
        comment.userVote = userVote;
        // updateComment receives the item rather than the comment, so the fields must be set
        // before this call.
        cmtThread.updateComment(model);
    }
}
