package com.reader.app.core.flow.smart.model;

/**
 * A link from one article to another that a list holds without the article itself; the flow
 * opens it by the article's id.
 */
public class ArticleRef {
    public String articleId;
}
