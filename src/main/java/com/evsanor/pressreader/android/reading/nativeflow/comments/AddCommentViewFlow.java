package com.evsanor.pressreader.android.reading.nativeflow.comments;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.evsanor.arkansas.android.R;

/**
 * The screen a new comment is written in, laid over the article or flow: a toolbar (back, title,
 * post) above a switcher whose first page is the editor.
 */
public class AddCommentViewFlow extends FrameLayout {
    public final RawCommentsThreadView commentsThread;

    public AddCommentViewFlow(Context context, RawCommentsThreadView commentsThread) {
        super(context);
        this.commentsThread = commentsThread;
        LayoutInflater.from(context).inflate(R.layout.add_comment_view_flow, this, true);
        ((AddCommentView) findViewById(R.id.add_comment_view)).commentTarget = commentsThread;
    }

    /**
     * A back press first returns to the editor from a later page of the switcher; true when it did,
     * so the caller leaves the screen in place.
     */
    public boolean handleBack() {
        ViewFlipper switcher = (ViewFlipper) findViewById(R.id.comments__view_switcher);
        if (switcher != null && switcher.getDisplayedChild() > 0) {
            switcher.showPrevious();
            return true;
        }
        return false;
    }
}
