package articledetails;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

import app.issue.Article;
import io.reactivex.functions.Consumer;
import popup.PopupConfig;

/**
 * Success side of the restrictions request (the presenter subscribes it first): the popup shows
 * at the tap position with the config the server's restrictions allow.
 */
public final class FailureListener implements Consumer<PopupConfig> {
    public final ArticlePopupPresenter presenter;
    public final Article article;
    public final View anchor;
    public final int cx;
    public final int cy;

    public FailureListener(ArticlePopupPresenter presenter, Article article, View anchor, int cx, int cy) {
        this.presenter = presenter;
        this.article = article;
        this.anchor = anchor;
        this.cx = cx;
        this.cy = cy;
    }

    @Override
    public void accept(PopupConfig config) {
        presenter.dismissProgress();
        presenter.showPopupWithConfig(cx, cy, anchor, article, config, false);
    }
}
