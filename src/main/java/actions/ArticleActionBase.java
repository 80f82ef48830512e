package actions;

import android.view.View;

import app.issue.Article;
import app.search.SearchQuery;

/**
 * Callbacks of the article text view dialog (TextViewDialog.listener). Every callback does
 * nothing here, so each screen overrides only those it handles: the page reader, the native
 * flow's article popup, the search box's advanced search.
 */
public abstract class ArticleActionBase {
    public void openArticle() {
    }

    public void clearHighlight() {
    }

    public void openArticleLayout(Article article) {
    }

    public void showArticleDetails(Article article) {
    }

    public void setArticleSubtitle(String articleId, String subtitle) {
    }

    public void setArticlePriority(int priority, String articleId) {
    }

    public void onArticleReload() {
    }

    /** The popup's retry entry after a failed load: the article is loaded again. */
    public void retry() {
        onArticleReload();
    }

    public void onArticleSelected(View view, Article article) {
    }

    // A list entry has no view of its own to hand on.
    public void onArticleSelected(Article article) {
        onArticleSelected(null, article);
    }

    public void onOpen() {
    }

    public void onTextChanged(String text, String language) {
    }

    public void onDownload(Article article) {
    }

    public void onRemove(Article article) {
    }

    public void onError(int errorCode, String message) {
    }

    public void onPageInfo(SearchQuery query) {
    }

    public void onReadInTextMode(Article article) {
    }

    public void onViewAttached(View view, Article article) {
    }

    // An advanced search submitted from the dialog.
    public void onQuerySubmit(SearchQuery searchQuery) {
    }

    public void onPageSetUpdated() {
    }

    // The page set picked in the page's context popup, to be filed from the popup's anchor.
    public void showPageSetDialog(View anchor, app.catalog.IssueSource pageSet) {
    }

    // The page's listen button (text to speech of the article shown).
    public void onListen() {
    }

    // A document (an article outside any issue) opened from the page by its id.
    public void onDocumentView(String documentId) {
    }

    public void onDismissed() {
    }
}
