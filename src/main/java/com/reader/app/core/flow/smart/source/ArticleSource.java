package com.reader.app.core.flow.smart.source;

import java.util.List;

import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.di2.AppContainer;
import app.homefeed2.SimilarStoriesFeed;
import io.reactivex.Observable;
import lq.Article;

/**
 * The stories similar to one article, as the flow's similar list shows them: the similar stories
 * feed of the default service, titled with their count.
 */
public class ArticleSource extends FlowDataSource {
    private final SimilarStoriesFeed feed;

    public ArticleSource(app.issue.Article article) {
        super(AppContainer.instance.getServiceManager().getDefaultService());
        this.feed = new SimilarStoriesFeed(service);
        this.feed.article = article;
    }

    @Override
    public Observable<List<Article>> loadPage() {
        return feed.loadPage();
    }

    @Override
    public void onItemsLoaded(List<Article> items) {
        super.onItemsLoaded(items);
        feed.onItemsLoaded(items);
    }

    @Override
    public String getFeedName() {
        return feed.getFeedName();
    }

    @Override
    public String getTitle() {
        return feed.getTitle();
    }
}
