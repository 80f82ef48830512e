/*
 * A click hands the article page's current article to the page's listener, which opens that
 * article's source.
 */
package stats;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView;

/** The "more articles" count under an article opens its source's articles. */
public final class MoreArticlesClickListener implements View.OnClickListener {
    public final ArticleDetailsView view;
    public final int kind;

    public MoreArticlesClickListener(ArticleDetailsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // With no listener attached, the click does nothing.
        if (view.listener != null) {
            view.listener.onOpenSource(view.article);
        }
    }
}
