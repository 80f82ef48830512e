package com.evsanor.pressreader.android.publications.model;

import java.util.List;

import app.issue.Article;

/**
 * The articles found for a query so far. Pages are appended, so the items hold every page loaded
 * and previousCount how many of them came before the latest page.
 */
public final class ArticlesSearchResult {
    private final List<Article> items;
    private final int previousCount;
    private final String query;

    public ArticlesSearchResult(List<Article> items, int previousCount, String query) {
        this.items = items;
        this.previousCount = previousCount;
        this.query = query;
    }

    public List<Article> getItems() {
        return items;
    }

    public int getPreviousCount() {
        return previousCount;
    }

    public String getQuery() {
        return query;
    }
}
