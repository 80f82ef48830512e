/*
 * Answers the translation popup's share and related-stories requests for one ArticleDetailsView.
 * Sharing goes through the billing client provider with the router found from the view's context.
 * Related stories go through the view's actions.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import articles.TranslationPopup;

import app.di2.AppContainer;

import navigation.ActivityHelper;

public final class ArticleDetailsCallbacks implements TranslationPopup.Listener {

    public final ArticleDetailsView view;

    public ArticleDetailsCallbacks(ArticleDetailsView view) {
        this.view = view;
    }

    @Override
    public final void onShare() {
        AppContainer.getInstance().getBillingClientProvider()
                .openShare(ActivityHelper.ActivityLauncher.getRouter(view.getContext()));
    }

    @Override
    public final void onRelatedStoriesRequested() {
        view.actions.showRelatedStories();
    }
}
