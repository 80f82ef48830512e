/*
 * Installs a freshly loaded comments thread in the thread view: progress is hidden, the thread
 * stored, a new CommentsAdapter built from it with the view's listener, options and reply mode and
 * then bound, the navigator opened on the given comment, and the views refreshed.
 */
package app.comments.handlers;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;

import adapters.CommentsAdapter;
import tq.Comment;
import model.CommentsThread;
import io.reactivex.functions.Consumer;

public final class CommentsLoadedConsumer implements Consumer {

    public final CommentsThreadView view;
    /**
     * The comment the navigator opens once the thread has loaded.
     */
    public final Comment model;

    public CommentsLoadedConsumer(CommentsThreadView view, Comment model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void accept(Object result) {
        CommentsThread commentsThread = (CommentsThread) result;

        final CommentsThreadView cmtThread = view;
        cmtThread.progressView.setVisibility(View.GONE);
        // Assigned before the adapter is built, because the constructor reads cmtThread.thread;
        // bindAdapter then runs after commentsAdapter is set.
        cmtThread.thread = commentsThread;
        final CommentsAdapter commentsBinder = new CommentsAdapter(cmtThread.thread, cmtThread.adapterListener, cmtThread.adapterOptions, cmtThread.source.settings.replyMode);
        cmtThread.commentsAdapter = commentsBinder;
        cmtThread.bindAdapter();
        cmtThread.navigator.open(model);
        cmtThread.refreshViews();
    }
}
