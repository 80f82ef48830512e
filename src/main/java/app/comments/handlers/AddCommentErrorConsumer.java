/*
 * Handles a failed add-comment operation: the throwable is logged, then the view's handler gets an
 * empty message with code 200005 followed by a message with code 500001 whose obj is the throwable
 * itself.
 */
package app.comments.handlers;

import android.os.Handler;
import android.os.Message;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import logging.Logger2;
import io.reactivex.functions.Consumer;

public final class AddCommentErrorConsumer
        implements Consumer {

    public final AddCommentView view;

    public AddCommentErrorConsumer(AddCommentView view) {
        this.view = view;
    }

    @Override
    public void accept(Object o) {
        Throwable ex = (Throwable) o;

        Logger2.error(ex);

        AddCommentView addCommentView = view;
        Handler handler = addCommentView.handler;
        // Sent first, so it is queued on the handler ahead of the message carrying the error.
        handler.sendEmptyMessage(200005);

        Message msg = new Message();
        msg.what = 500001;
        msg.obj = ex;
        handler.sendMessage(msg);
    }
}
