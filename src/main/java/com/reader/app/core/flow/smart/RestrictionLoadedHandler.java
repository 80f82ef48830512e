/*
 * Keeps one article's opening state until the restriction params arrive as a PopupConfig, then
 * hands both to the flow. accept runs for each value its source emits; it calls hideAll first,
 * then openArticleView.
 */
package com.reader.app.core.flow.smart;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

import app.issue.Article;
import io.reactivex.functions.Consumer;
import popup.PopupConfig;

/**
 * The restricted issue's content restrictions came: the progress goes and the article opens with
 * the tools they allow.
 */
public class RestrictionLoadedHandler implements Consumer<PopupConfig> {
    /**
     * These are set once in the constructor and passed to openArticleView unchanged.
     */
    private final NativeSmartFlow flow;
    private final Article article;
    private final View view;
    private final int channelContentType;
    private final int filter;
    private final boolean fromSharedView;

    public RestrictionLoadedHandler(NativeSmartFlow flow, Article article, View view, int channelContentType, int filter, boolean fromSharedView) {
        this.flow = flow;
        this.article = article;
        this.view = view;
        this.channelContentType = channelContentType;
        this.filter = filter;
        this.fromSharedView = fromSharedView;
    }

    @Override
    public void accept(PopupConfig params) {
        flow.hideAll();
        // The loaded params take the argument slot where RestrictionErrorHandler passes false.
        flow.openArticleView(article, view, channelContentType, filter, params, fromSharedView);
    }
}
