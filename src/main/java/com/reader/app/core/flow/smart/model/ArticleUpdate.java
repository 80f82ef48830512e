package com.reader.app.core.flow.smart.model;

/**
 * What a list learnt about an article it shows; the flow passes it on to its host, which
 * refreshes the article where it is shown.
 */
public class ArticleUpdate {
}
