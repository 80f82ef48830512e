/*
 * Turns ArticleActionBase callbacks for one article into calls on an ArticlePopupPresenter.
 * Opening shows the article through the presenter, and reading in text mode opens it in the
 * reader. Download and remove become adding and removing favourites, and an error message becomes
 * the title. Page info and attached views are passed to the presenter's callbacks, which must be
 * set before these fire. Text changes are dropped.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import android.view.View;

import app.articledetails.DisplayMode;

import app.issue.Article;

import actions.ArticleActionBase;

import app.search.SearchQuery;

public final class ArticlePopupActions extends ArticleActionBase {
    public final ArticlePopupPresenter presenter;
    public final Article article;

    public ArticlePopupActions(ArticlePopupPresenter presenter, Article article) {
        this.presenter = presenter;
        this.article = article;
    }

    @Override
    public final void onOpen() {
        presenter.showArticle(article);
    }

    @Override
    public final void onTextChanged(String text, String language) {
        // ignore it
    }

    /**
     * Uses the article passed in, not the one held in the field.
     */
    @Override
    public final void onDownload(Article article) {
        this.presenter.callbacks.addToFavorites(article);
    }

    @Override
    public final void onRemove(Article article) {
        this.presenter.callbacks.removeFromFavorites(article);
    }

    @Override
    public final void onError(int errorCode, String message) {
        presenter.callbacks.setTitle(message);
    }

    @Override
    public final void onPageInfo(SearchQuery query) {
        presenter.callbacks.applyPageInfo(query);
    }

    @Override
    public final void onReadInTextMode(Article article) {
        // Passes a null service name; the reader opens as text only when the callbacks currently
        // report DisplayMode.TextView.
        presenter.openArticleInReader(article, null,
                presenter.callbacks.getViewMode() == DisplayMode.TextView);
    }

    @Override
    public final void onViewAttached(View view, Article article) {
        presenter.callbacks.attachArticleView(view, article);
    }
}
