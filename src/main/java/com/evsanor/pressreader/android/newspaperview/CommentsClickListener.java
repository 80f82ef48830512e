package com.evsanor.pressreader.android.newspaperview;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/**
 * Kind 4: a tap on an article's comment count (ArticleDetailsView) asks its listener to open the
 * article's comments.
 */
public final class CommentsClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public CommentsClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ArticleDetailsView details = (ArticleDetailsView) target;
        if (details.listener != null) {
            details.listener.onOpenComments();
        }
    }
}
