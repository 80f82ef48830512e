/*
 * Receives the SearchResultsAdapter.Destination chosen for an article item.
 */
package com.evsanor.pressreader.android.publications.adapter;

public interface ArticleItemListener {

    public void onArticleAction(SearchResultsAdapter.Destination action);
}
