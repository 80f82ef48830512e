/*
 * Shows one article on a NewspaperView's display, first hiding the page slider if it is visible.
 * The article is shown only when the display is ready or forceRefresh is set. Without a display it
 * does nothing.
 */
package app.issues;

import android.view.View;

import com.evsanor.pressreader.android.NewspaperView;
import app.issue.Article;

public final class DeferredArticleRefresh implements Runnable {

    public final NewspaperView view;

    public final boolean forceRefresh;

    public final Article article;

    public DeferredArticleRefresh(NewspaperView view, Article article, boolean forceRefresh) {
        this.view = view;
        this.forceRefresh = forceRefresh;
        this.article = article;
    }

    @Override
    public void run() {
        final NewspaperView view = this.view;

        if (view.display != null) {
            if (view.pageSlider.getVisibility() == View.VISIBLE) {
                view.hidePageSlider();
            }

            if (view.display.isReady() || forceRefresh) {
                view.display.showArticle(article);
            }
        }
    }

}
