package articledetails;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticlePopupPresenter;

import app.issue.Article;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * Error side of the restrictions request (the presenter subscribes it second): without the
 * server's restrictions the popup still shows, as for an unrestricted issue.
 */
public final class SuccessListener implements Consumer<Throwable> {
    public final ArticlePopupPresenter presenter;
    public final Article article;
    public final View anchor;
    public final int cx;
    public final int cy;
    public final boolean forceToolsShow;

    public SuccessListener(ArticlePopupPresenter presenter, Article article, View anchor, int cx, int cy,
            boolean forceToolsShow) {
        this.presenter = presenter;
        this.article = article;
        this.anchor = anchor;
        this.cx = cx;
        this.cy = cy;
        this.forceToolsShow = forceToolsShow;
    }

    @Override
    public void accept(Throwable error) {
        Timber.w(error, "Content restrictions unavailable");
        presenter.dismissProgress();
        presenter.showPopupWithoutRestrictions(cx, cy, anchor, article, forceToolsShow);
    }
}
