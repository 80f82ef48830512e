package com.evsanor.pressreader.android.model.feed.articles;

import app.issue.Article;

import java.util.List;

/** A list of articles handed to the radio (through SharedObjects) to be read aloud in order. */
public interface ArticleListSource {
    List<Article> getArticles();
}
