/*
 * Adapts RelatedStoriesView's listener to an ArticleListener. A story click calls onArticleClick,
 * and a story action calls onArticleMenu with the anchor view. Both pass the article unchanged,
 * and a null listener throws NullPointerException on either call.
 */
package app.articlepreview;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

import app.issue.Article;

import listeners.ArticleListener;

public final class RelatedStoryClickListener implements RelatedStoriesView.Listener {

    public final ArticleListener listener;

    public RelatedStoryClickListener(ArticleListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onStoryClick(Article article) {
        this.listener.onArticleClick(article);
    }

    @Override
    public final void onStoryAction(View anchor, Article article) {
        this.listener.onArticleMenu(anchor, article);
    }

}
