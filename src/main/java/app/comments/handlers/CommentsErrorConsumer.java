/*
 * Reports a failed comments operation: the thread view's progress indicator is hidden and the
 * throwable's localized message is shown in a long toast from the view's context.
 */
package app.comments.handlers;

import android.view.View;
import android.widget.Toast;

import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView;

import io.reactivex.functions.Consumer;

public final class CommentsErrorConsumer implements Consumer {

    public final BaseCommentsThreadView view;

    public CommentsErrorConsumer(BaseCommentsThreadView view) {
        this.view = view;
    }

    @Override
    public void accept(Object payload) {
        Throwable ex = (Throwable) payload;

        BaseCommentsThreadView view = this.view;
        view.progressView.setVisibility(View.GONE);
        Toast.makeText(view.getContext(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
}
