package imageclicks;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

import model.ArticleAction;

/**
 * The read-more button of an article that continues: the whole article is fetched again by id
 * (loadComments loads the article and shows it when it arrives).
 */
public final class ContinuationClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final ArticleAction action;
    public final int kind;

    public ContinuationClickListener(ArticleDetailsView view, ArticleAction action, int kind) {
        this.view = view;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        view.loadComments(false);
    }
}
