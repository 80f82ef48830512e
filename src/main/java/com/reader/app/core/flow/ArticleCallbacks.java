package com.reader.app.core.flow;

import android.view.View;

import app.client.core.main.opinions.OpinionResponse;
import app.issue.Article;
import app.search.SearchQuery;

/**
 * What an article opened from the native flow asks back of the flow: search, another article, a
 * profile or opinion, its menu, a new post, closing. Each does nothing unless the opener
 * overrides it.
 */
public abstract class ArticleCallbacks {

    public void onSearch(SearchQuery query) {
    }

    public void onOpenArticle(Article item) {
    }

    public void onPickImage() {
    }

    public void onLaunch() {
    }

    public void onReopenArticle(Article item) {
    }

    public void onCommentsChanged(String articleId, int count) {
    }

    public void onProfile(SearchQuery query) {
    }

    public void onArticleLoaded(Article item) {
    }

    public void onClose(Article item) {
    }

    public void onOpinion(OpinionResponse opinion) {
    }

    public void onMenu(Article item, View view) {
    }

    public void onNewPost(Article item) {
    }

    public void onUserSelected(String userId, String userName) {
    }
}
