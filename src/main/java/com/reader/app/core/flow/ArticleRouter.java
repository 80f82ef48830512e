package com.reader.app.core.flow;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evsanor.pressreader.android.core.Service;
import com.reader.app.core.data.ContentUtils;
import com.reader.app.core.flow.smart.model.ArticleRef;
import com.reader.app.core.flow.smart.model.ArticleUpdate;
import com.reader.app.core.flow.ui.mode.FlowMode;

import app.di2.AppContainer;
import app.issue.Article;
import io.reactivex.android.schedulers.AndroidSchedulers;
import popup.PopupConfig;

/**
 * Opens an article of the native flow in the app's article reader, through the navigator, with
 * the options the flow set (the reader takes its own layout from them where it can).
 */
public class ArticleRouter {

    /** How the article opens; the flow sets these before it calls open. */
    public static class Options {
        public boolean animated = true;
        public boolean fullscreen;
        public boolean floatingToolbar;
        public boolean fromSharedView;
        public boolean navigationEnabled = true;
        public boolean toolsEnabled = true;
        public boolean commentsEnabled = true;
        public boolean shareEnabled = true;
    }

    public final Activity activity;
    public final Service service;
    public final PopupConfig params;
    public final FlowMode mode;
    public final ArticleCallbacks callbacks;
    private final Options options = new Options();
    private View sharedView;

    ArticleRouter(ArticleRouterBuilder builder) {
        this.activity = builder.activity;
        this.service = builder.service;
        this.params = builder.params;
        this.mode = builder.mode;
        this.callbacks = builder.callbacks;
        if (params != null) {
            options.animated = params.animated;
            options.toolsEnabled = params.toolsVisible;
        }
    }

    public Options getOptions() {
        return options;
    }

    // The card the article opens from; the reader's opening transition starts at it.
    public void setSharedView(View view) {
        this.sharedView = view;
    }

    /**
     * Opens the article, or the one ref names (loaded first) when there is no article. The
     * channel, filter, text and comment count are what the flow knew of the article; the reader
     * loads its own.
     */
    public void open(Article article, ArticleRef ref, int channelContentType, int filter, String selectedText, int commentCount) {
        if (article != null) {
            show(article);
        } else if (ref != null && ref.articleId != null) {
            ContentUtils.loadArticle(service, ref.articleId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::show, error -> { });
        }
    }

    public void openAt(Article article, String selectedText) {
        open(article, null, 0, 0, selectedText, 0);
    }

    // The reader shows the article's comments under its text.
    public void openComments(Article article, int commentCount, String commentId) {
        open(article, null, 0, 0, null, commentCount);
    }

    public void openUpdate(Article article, ArticleUpdate update) {
        open(article, null, 0, 0, null, 0);
    }

    // The reader is opened as a screen of the app, not for a result: nothing comes back here.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void show(Article article) {
        AppContainer.instance.getNavigationController()
                .openArticle(activity, article, service != null ? service.name : null, false, null);
        if (callbacks != null) {
            callbacks.onArticleLoaded(article);
        }
    }
}
