package com.reader.app.core.flow.smart;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.issue.Article;
import io.reactivex.functions.Consumer;
import timber.log.Timber;

/**
 * The restricted issue's content restrictions could not be had: the progress goes and the article
 * opens as any other, with tools as the opener asked.
 */
public class RestrictionErrorHandler implements Consumer<Throwable> {
    private final NativeSmartFlow flow;
    private final Article article;
    private final View view;
    private final int channelContentType;
    private final int filter;
    private final boolean withTools;

    public RestrictionErrorHandler(NativeSmartFlow flow, Article article, View view, int channelContentType, int filter, boolean withTools) {
        this.flow = flow;
        this.article = article;
        this.view = view;
        this.channelContentType = channelContentType;
        this.filter = filter;
        this.withTools = withTools;
    }

    @Override
    public void accept(Throwable error) {
        Timber.e(error);
        flow.hideAll();
        flow.openArticleView(article, view, channelContentType, filter, false, withTools);
    }
}
