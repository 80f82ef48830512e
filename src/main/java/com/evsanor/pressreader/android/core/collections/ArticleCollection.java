package com.evsanor.pressreader.android.core.collections;

import app.issue.Article;

import java.util.List;

/** A named collection of articles (e.g. bookmarks) the radio can read aloud. */
public interface ArticleCollection {
    String getName();

    List<Article> getArticles();
}
