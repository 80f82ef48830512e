/*
 * Forwards related-story events to the details view's actions. A tap opens the story, and an
 * action request shows the article menu for that story, anchored on the tapped view at offset 0,0.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

import app.issue.Article;

public final class RelatedStoriesCallbacks implements RelatedStoriesView.Listener {

    public final ArticleDetailsView detailsView;

    public RelatedStoriesCallbacks(ArticleDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public final void onStoryClick(Article story) {
        detailsView.actions.openArticle(story);
    }

    @Override
    public final void onStoryAction(View view, Article story) {
        detailsView.actions.showArticleMenu(0, 0, view, story);
    }
}
