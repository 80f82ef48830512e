package app.reader.client.main.controller;

import app.reader.client.main.core.article.ArticlePage;

/** What the article controller asks of its screen when the reader acts on an article. */
public interface ArticleListener {
    void onDefaultAction();

    void onOpenPage(ArticlePage article);

    void onNoteChanged(String commentId, String message);

    void onOpenComments(ArticlePage article);

    void onClose(ArticlePage article);

    void onToggleRadio();
}
