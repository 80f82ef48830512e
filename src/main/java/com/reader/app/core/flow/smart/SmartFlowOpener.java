package com.reader.app.core.flow.smart;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.reader.app.core.flow.ArticleCallbacks;

import app.client.core.main.opinions.OpinionResponse;
import app.issue.Article;
import app.search.SearchQuery;

/**
 * The callbacks of an article the flow opens without having it (a link to another article): what
 * the article asks for is opened in the same flow.
 */
public class SmartFlowOpener extends ArticleCallbacks {
    private final NativeSmartFlow flow;

    public SmartFlowOpener(NativeSmartFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onSearch(SearchQuery query) {
        flow.search(query);
    }

    @Override
    public void onOpenArticle(Article item) {
        NativeSmartFlow.openArticle(flow, item);
    }

    @Override
    public void onReopenArticle(Article item) {
        NativeSmartFlow.openArticleAt(flow, item, null);
    }

    @Override
    public void onProfile(SearchQuery query) {
        flow.openProfile(query);
    }

    @Override
    public void onOpinion(OpinionResponse opinion) {
        flow.openOpinions(opinion);
    }

    @Override
    public void onMenu(Article item, View view) {
        flow.showArticleMenu(item, view);
    }

    @Override
    public void onNewPost(Article item) {
        NativeSmartFlow.openNewPost(flow, item);
    }
}
