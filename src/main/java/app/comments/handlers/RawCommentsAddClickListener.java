package app.comments.handlers;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.RawCommentsThreadView;

/**
 * Posts the comment only while the add-comment view is showing; from any other view the click does
 * nothing.
 */
public final class RawCommentsAddClickListener
        implements View.OnClickListener {

    public final RawCommentsThreadView view;

    public RawCommentsAddClickListener(RawCommentsThreadView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        final RawCommentsThreadView cmtView = this.view;
        final View currentView = cmtView.viewSwitcher.getCurrentView();

        if (currentView instanceof AddCommentView) {
            cmtView.postComment();
        }
    }
}
