package com.reader.app.core.flow;

import android.app.Activity;

import com.evsanor.pressreader.android.core.Service;
import com.reader.app.core.flow.ui.mode.FlowMode;

import app.issue.Issue;
import popup.PopupConfig;

/**
 * Collects what an article router opens with: the service the article is read from, its issue,
 * the restrictions' params, the flow's mode and the callbacks back into the flow.
 */
public class ArticleRouterBuilder {
    public final Activity activity;
    public Service service;
    public Issue source;
    public PopupConfig params;
    public FlowMode mode;
    public ArticleCallbacks callbacks;

    public ArticleRouterBuilder(Activity activity) {
        this.activity = activity;
    }

    public ArticleRouter build() {
        return new ArticleRouter(this);
    }
}
