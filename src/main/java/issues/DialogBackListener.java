package issues;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

/** The back arrow of the add-comment screen: the thread closes that screen. kind is the call site's tag. */
public final class DialogBackListener implements View.OnClickListener {
    public final int kind;
    public final RawCommentsThreadView commentsThread;

    public DialogBackListener(int kind, RawCommentsThreadView commentsThread) {
        this.kind = kind;
        this.commentsThread = commentsThread;
    }

    @Override
    public void onClick(View view) {
        commentsThread.navigator.goBack();
    }
}
