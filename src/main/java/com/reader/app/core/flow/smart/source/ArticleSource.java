package com.reader.app.core.flow.smart.source;

import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.di2.AppContainer;
import app.homefeed2.SimilarStoriesFeed;

/**
 * The stories similar to one article, as the flow's similar list shows them: the similar stories
 * feed of the default service, titled with their count.
 */
public class ArticleSource extends FlowDataSource {

    public ArticleSource(app.issue.Article article) {
        super(AppContainer.instance.getServiceManager().getDefaultService());
        SimilarStoriesFeed similar = new SimilarStoriesFeed(service);
        similar.article = article;
        this.feed = similar;
    }

    @Override
    public String getTitle() {
        return ((SimilarStoriesFeed) feed).getTitle();
    }
}
