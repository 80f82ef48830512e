/*
 * Callback interface that receives one issue Article at a time.
 */
package app.homefeed2;

import app.issue.Article;

public interface ArticleCallback {
    void onArticle(Article article);
}
