package com.reader.app.core.flow;

import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.reader.app.core.data.article.ArticleExtra;
import com.reader.app.core.flow.smart.model.ArticleUpdate;
import com.reader.app.core.flow.ui.mode.FlowMode;

import java.util.List;

import app.client.core.main.opinions.OpinionResponse;
import app.issue.Article;
import app.reader.client.main.web.server.ImageServer;
import app.search.SearchQuery;
import cards.ArticleCardBinder;
import io.reactivex.Completable;

/**
 * The native reading flow as the screen hosting it drives it: set it up in a mode, open what the
 * host asks for (profile, search, opinions, bookmarks), pass account and pause changes on, and
 * close it. NativeSmartFlow is the flow.
 */
public interface FlowHost {

    void setupFlow(FlowMode mode, ViewGroup articleContentView, FlowConfig config);

    void setListener(ArticleHtmlWebViewRoot.SmartFlowListener listener);

    void setPdfController(ArticleCardBinder pdfController);

    void setAnimated(boolean animated);

    void setMyLibraryClickFinish(boolean checked);

    void setPaused(boolean paused);

    Article getArticle();

    FlowMode getMode();

    ImageServer getImageServer();

    void onModeSelected(FlowMode menuMode, SearchQuery query);

    void search(SearchQuery query);

    void openProfile(SearchQuery query);

    void openProfile(String id);

    void openProfile(String id, String bookmarkId);

    void openOpinions(OpinionResponse opinion);

    void showPosts();

    void refreshFeed(String topNews);

    void onArticleChanged(Article article);

    void onArticleOpened(Article article);

    void openArticleUpdate(Article article, ArticleUpdate update);

    Completable loadArticleExtras(List<ArticleExtra> extras);

    void showArticleMenu(Article article, View view);

    void clearCurrentPage(boolean collapse);

    void onAuthorized();

    void onLoggedOut();

    void hideCurrent();

    void hide(boolean immediate, boolean hideBackToBottom);

    void goBack();
}
