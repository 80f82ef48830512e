/*
 * Manages a stack of reading screens inside a FrameLayout, where the last child is the visible top
 * screen. Feed lists (FlowBlockListView subclasses), article pagers and comment or opinion editors
 * are pushed with addView and popped by animateOutUp or animateOutDown, which end in removeView.
 * The anonymous FlowController built in setupFlow and the ArticleCallbacks built in routerFor turn
 * actions inside those screens back into calls here, so the screens drive the stack. Articles open
 * either inline in an ArticlesView or through an ArticleRouter, and the latest router is kept so
 * activity results can be forwarded to it. Fade animations, guarded by the animating and hiding
 * flags, show and hide the whole flow, and the SmartFlowListener hears about mode, visibility and
 * close changes.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import app.issues.BaseActivity;
import com.evsanor.arkansas.android.R;
import navigation.ActivityHelper;
import events.EventBus;
import com.reader.app.core.data.ContentUtils;
import com.evsanor.pressreader.android.core.ServiceManager;
import app.common.StorageUtils;
import com.evsanor.pressreader.android.core.net.ApiRequest;
import api.RestrictionsMapper;
import app.issue.Article;
import app.main.shared.core.reading.flow.block.ArticleBlock;
import com.reader.app.core.data.article.ArticleExtra;
import app.issue.Issue;
import app.events.AccountEvent;
import com.reader.app.core.data.language.LanguageMenu;
import app.issue.parse.MyLibraryItem;
import app.di.providers.AppConfiguration;
import app.di.providers.AppSettings;
import com.reader.app.core.flow.ArticleCallbacks;
import popup.PopupConfig;
import com.reader.app.core.flow.ArticleRouter;
import com.reader.app.core.flow.ArticleRouterBuilder;
import com.reader.app.core.flow.FlowConfig;
import com.reader.app.core.flow.FlowHost;
import com.reader.app.core.flow.smart.RestrictionErrorHandler;
import com.reader.app.core.flow.smart.RestrictionLoadedHandler;
import com.reader.app.core.flow.smart.SmartFlowOpener;
import com.reader.app.core.flow.smart.TranslatableArticleView;
import com.reader.app.core.flow.smart.bookmarks.model.BookmarkTag;
import app.main.shared.core.reading.flow.control.FlowController;
import com.reader.app.core.flow.smart.menu.ArticleActionsMenu;
import com.reader.app.core.flow.smart.model.ArticleRef;
import com.reader.app.core.flow.smart.model.ArticleUpdate;
import com.reader.app.core.flow.smart.model.BookmarkFilter;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;
import com.reader.app.core.flow.smart.source.ArticleSource;
import com.reader.app.core.flow.smart.source.BookmarkSource;
import app.homefeed2.FeedDataSource;
import app.homefeed2.IssueFeedDataSource;
import app.homefeed2.ProfileFeed;
import com.reader.app.core.flow.smart.source.SectionSource;
import com.reader.app.core.flow.smart.support.AnalyticsEvent;
import layout.ArticlePreviewLayoutManager;
import cards.ArticleCardBinder;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import com.reader.app.core.flow.ui.mode.FlowMode;
import app.di2.AppContainer;
import com.reader.app.core.navigation.NavigationRequest;
import app.client.core.main.opinions.OpinionResponse;
import app.search.SearchQuery;
import app.reader.client.main.web.server.ImageServer;
import app.io.Streams;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.opinion.CreateOpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;
import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentViewFlow;
import com.evsanor.pressreader.android.reading.nativeflow.flows.BookmarksView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.CategoryView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.DataProviderView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.HomeFeedView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.IssueTextView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.OpinionView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.ProfileView;
import com.evsanor.pressreader.android.reading.nativeflow.flows.SearchResultsView;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.search.SearchView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class NativeSmartFlow extends FrameLayout implements FlowHost {
    /**
     * Null whenever no progress dialog is tracked. showProgress creates a dialog only when this is
     * null or not showing, hideAll dismisses it and nulls it, and a user cancel also resets it to
     * null.
     */
    public volatile Dialog progressDialog;
    public ArticlePreviewLayoutManager screenHelper;
    public ArticleCardBinder pdfController;
    public ArticleHtmlWebViewRoot.SmartFlowListener listener;
    /**
     * True while showFlow's fade-in runs. While either this or hiding is set, both showFlow and
     * hide do nothing, so a show and a hide never overlap.
     */
    public boolean animating;
    /**
     * True while hide's fade-out runs. It is reset in the animation end callback, or at once on
     * the immediate path.
     */
    public boolean hiding;
    public FlowController flowCallbacks;
    /**
     * Replaced by every routerFor call, so it always holds the router built last; onActivityResult
     * forwards every result to it before handling its own request codes.
     */
    public ArticleRouter currentRouter;
    public MyLibraryItem issue;
    public Article currentArticle;
    /**
     * Copied into each FlowBlockListView when it is pushed, and into router options. When false,
     * routerFor also clears the animated flag of any PopupConfig it receives.
     */
    public boolean animated;
    /**
     * Points at the temporary camera output file made by takePhoto. onActivityResult reads it for
     * request 10003, and onDetachedFromWindow deletes the file.
     */
    public Uri coverUri;
    public Service service;
    public FlowAdapter flowAdapter;
    /**
     * Holds the account-event subscriptions from openProfile and showHomeFeed and is also handed
     * to ArticlesView.bind. openProfile clears it, which drops the home feed's subscription and
     * the article bindings along with any earlier profile subscription. All three composites are
     * disposed on detach.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds only the injected-article load started by showHomeFeed.
     */
    public CompositeDisposable articleDisposables = new CompositeDisposable();
    /**
     * Holds the content-restrictions request of the seven-argument openArticle. Each call to that
     * method clears it first, so a late response for an earlier article never reaches its handler.
     */
    public CompositeDisposable loadDisposables = new CompositeDisposable();
    /**
     * Built with the no-argument Handler, which binds to the looper of the thread that creates
     * this view. The handler is passed to CreateOpinionView, and a message with what 100006 that
     * carries an OpinionResponse opens the opinions list for it. Other messages only reach the
     * base handler.
     */
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100006 && (msg.obj instanceof OpinionResponse)) {
                NativeSmartFlow.this.openOpinions((OpinionResponse) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Forwarders like this one let the anonymous callbacks below reach private or final members
     * through a static call. Each one only delegates to the instance method of the same flow.
     */
    public static void openCreateOpinion(NativeSmartFlow nativeSmartFlow) {
        nativeSmartFlow.openCreateOpinion();
    }

    public static ActivityHelper pageController(NativeSmartFlow nativeSmartFlow) {
        return nativeSmartFlow.getPageController();
    }

    public static void openArticle(NativeSmartFlow nativeSmartFlow, Article article) {
        nativeSmartFlow.openArticle(article);
    }

    /**
     * Returns checkInternet's result, which is true when the device is offline; a long toast has
     * already been shown by then. Callers skip their action on true.
     */
    public static boolean isOffline(NativeSmartFlow nativeSmartFlow) {
        return nativeSmartFlow.checkInternet();
    }

    public static void launchArticle(NativeSmartFlow nativeSmartFlow, Article article) {
        nativeSmartFlow.launchArticle(article);
    }

    public static View getLastChild(NativeSmartFlow nativeSmartFlow) {
        return nativeSmartFlow.getLastChild();
    }

    public static void addSimilarFlow(NativeSmartFlow nativeSmartFlow, Article article) {
        nativeSmartFlow.addSimilarFlow(article);
    }

    public static void hideTopView(NativeSmartFlow nativeSmartFlow, boolean z, boolean z2) {
        nativeSmartFlow.hideTopView(z, z2);
    }

    /**
     * Builds a router with no PopupConfig. This replaces currentRouter like every routerFor call.
     */
    public static ArticleRouter routerFor(NativeSmartFlow nativeSmartFlow, Article article) {
        return nativeSmartFlow.routerFor(article, (PopupConfig) null);
    }

    public static void openBookmarks(NativeSmartFlow nativeSmartFlow, String str, List list, BookmarkFilter bookmarkFilter) {
        nativeSmartFlow.openBookmarks(str, list, bookmarkFilter);
    }

    /**
     * Builds a fresh router for the article and asks it to open the article at the given text. The
     * text is null when reached from onReopenArticle.
     */
    public static void openArticleAt(NativeSmartFlow nativeSmartFlow, Article article, String str) {
        nativeSmartFlow.routerFor(article, (PopupConfig) null).openAt(article, str);
    }

    /**
     * Starts the new-post screen for the article's id straight away. Unlike the instance
     * openNewPost, there is no anonymous-account check here.
     */
    public static void openNewPost(NativeSmartFlow nativeSmartFlow, Article article) {
        nativeSmartFlow.getContext().startActivity(nativeSmartFlow.getPageController().newPostIntent(article.getId()));
    }

    public static void openArticle(NativeSmartFlow nativeSmartFlow, Article article, boolean z) {
        nativeSmartFlow.openArticle(article, z, (LanguageMenu.LanguageOption) null);
    }

    /**
     * Entry point for opening an article in a router popup. It first drops any pending restriction
     * request and dismisses the progress dialog, then picks one of three paths. An article with no
     * issue opens with a config built from the article. A restricted issue needs its content
     * restrictions first. Any other article opens through openArticleView, with z as
     * fromSharedView and z2 as withTools.
     */
    public static void openArticle(NativeSmartFlow nativeSmartFlow, Article article, int i, int i2, View view, boolean z, boolean z2) {
        nativeSmartFlow.loadDisposables.clear();
        nativeSmartFlow.hideAll();
        Issue issueRef = article.issue;
        // No issue: PopupConfig.create builds the config from the article's service and the
        // article. A missing ArticleExtra gives a comment count of 0.
        if (issueRef == null) {
            ArticleRouter router = nativeSmartFlow.routerFor(article, PopupConfig.create(nativeSmartFlow.serviceFor(article), article));
            router.getOptions().fromSharedView = z;
            router.setSharedView(view);
            ArticleExtra articleExtra = ArticleExtra.of(article);
            router.open(article, null, i, i2, null, articleExtra == null ? 0 : articleExtra.commentCount);
        } else if (issueRef.getIssueData() != null && article.issue.getIssueData().restricted) {
            // Restricted issues need their content restrictions, cached on disk or loaded from the server
            File file = new File(StorageUtils.getSubDirectory("restrictions"), article.issue.id);
            // The cache file is named after the issue id inside the "restrictions" storage
            // subdirectory.
            MyLibraryItem restrictedIssue = article.issue.getIssueData();
            Service lastService = nativeSmartFlow.serviceFor(article);
            PopupConfig params;
            try {
                // An IOException while reading the cache is treated like a missing file, so the
                // restrictions are fetched from the server instead.
                if (file.exists()) {
                    params = PopupConfig.fromJson(new JsonParser().parse(files.FileUtils.readStream(new FileInputStream(file)).toString()).getAsJsonObject(), restrictedIssue, lastService);
                } else {
                    params = null;
                }
            } catch (IOException e) {
                params = null;
            }
            // A cached config opens the article at once, with no progress dialog and no request.
            if (params != null) {
                nativeSmartFlow.openArticleView(article, view, i, i2, params, z);
            } else {
                // The progress dialog stays up until a handler or a later hideAll dismisses it.
                // The response is mapped by RestrictionsMapper and delivered on the main thread to
                // RestrictionLoadedHandler, or to RestrictionErrorHandler on error. Both receive
                // the same article, view and positions; the loaded handler gets z and the error
                // handler gets z2.
                nativeSmartFlow.showProgress();
                CompositeDisposable compositeDisposable = nativeSmartFlow.loadDisposables;
                Issue ref = article.issue;
                String issueId = ref.id;
                MyLibraryItem refIssue = ref.getIssueData();
                Service service = nativeSmartFlow.serviceFor(article);
                ApiRequest request = new ApiRequest(service, "contentRestrictions/issues");
                // A null issue id is sent as an empty "issues" value rather than being left out.
                request.uriBuilder.appendQueryParameter("issues", issueId == null ? "" : issueId);
                compositeDisposable.add(request.execute().map(new RestrictionsMapper(issueId, refIssue, service)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new RestrictionLoadedHandler(nativeSmartFlow, article, view, i, i2, z), new RestrictionErrorHandler(nativeSmartFlow, article, view, i, i2, z2)));
            }
        } else {
            nativeSmartFlow.openArticleView(article, view, i, i2, z, z2);
        }
    }

    public NativeSmartFlow(Context context) {
        // Every constructor wraps the context in the light dark-action-bar theme, so children
        // inflated from getContext() use that theme whatever the host activity's theme is.
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar));
        init();
    }

    public NativeSmartFlow(Context context, AttributeSet attrs) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar), attrs);
        init();
    }

    public NativeSmartFlow(Context context, AttributeSet attrs, int defStyle) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar), attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public NativeSmartFlow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(new ContextThemeWrapper(context, R.style.Theme_Pressreader_Light_DarkActionBar), attrs, defStyleAttr, defStyleRes);
        init();
    }

    public final void init() {
        setContentDescription(getContext().getString(R.string.smartflow_desc));
        // The shared layout manager from AppContainer is told about every size change, so preview
        // layouts follow the flow's real size.
        this.screenHelper = AppContainer.instance.eventRef.get();
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each side of the comparison is a negated height or width. Going from top 0,
                // bottom 800 to top 0, bottom 600 compares -600 with -800 and fires with height
                // 600. A pure move of the same size does not fire, and layouts with zero width or
                // height are skipped.
                if (top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) {
                    int width = right - left;
                    if (width > 0) {
                        int height = bottom - top;
                        if (height > 0) {
                            NativeSmartFlow flow = NativeSmartFlow.this;
                            flow.screenHelper.onSizeChanged(flow.getContext(), width, height);
                        }
                    }
                }
            }
        });
    }

    /**
     * The top of the stack, or null when no screen has been pushed. Most methods below act on this
     * view only.
     */
    private View getLastChild() {
        if (getChildCount() > 0) {
            return getChildAt(getChildCount() - 1);
        }
        return null;
    }

    /**
     * Scans from the top down, so an article view sitting above a list is skipped and the nearest
     * list below it is returned. openArticle binds new article pagers to this list.
     */
    private FlowBlockListView getTopFeedView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof FlowBlockListView) {
                return (FlowBlockListView) child;
            }
        }
        return null;
    }

    /**
     * Same top-down scan. It is used for the router mode in routerFor and for the data source when
     * launchArticle has no issue item.
     */
    private FlowBlockListView getLastFlowBlockListView() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof FlowBlockListView) {
                return (FlowBlockListView) child;
            }
        }
        return null;
    }

    private ActivityHelper getPageController() {
        return AppContainer.instance.getNavigationController();
    }

    @Override
    public void addView(View child) {
        // This runs before super.addView, so it pauses the view that is about to be covered, not
        // the new child.
        setPaused(true);
        // A pushed list inherits the flow's animated flag. Its search box submits go to search,
        // which reuses or pushes a SearchResultsView.
        if (child instanceof FlowBlockListView) {
            FlowBlockListView flowBlockList = (FlowBlockListView) child;
            flowBlockList.setAnimated(this.animated);
            flowBlockList.getSearchView().setOnQueryTextListener(new SearchView.QueryListener() {
                @Override
                public boolean onSubmit(String s) {
                    NativeSmartFlow.this.search(new SearchQuery(s));
                    return true;
                }
            });
        }
        super.addView(child);
        // notifyListener runs after the child is attached, so its top-down scan already sees the
        // new screen.
        notifyListener();
    }

    @Override
    public Article getArticle() {
        return this.currentArticle;
    }

    /**
     * Mode of the topmost list even when an article view is above it. getMode instead returns null
     * in that case.
     */
    public FlowMode getLastFlowBlockMode() {
        FlowBlockListView lastBlock = getLastFlowBlockListView();
        if (lastBlock != null) {
            return lastBlock.getMode();
        }
        return null;
    }

    @Override
    public FlowMode getMode() {
        // Null when the top view is not a FlowBlockListView, or when the stack is empty.
        View last = getLastChild();
        if (last instanceof FlowBlockListView) {
            return ((FlowBlockListView) last).getMode();
        }
        return null;
    }

    @Override
    public void setAnimated(boolean animated) {
        this.animated = animated;
        // Applies the flag to lists already on the stack; lists pushed later get it in addView.
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c instanceof FlowBlockListView) {
                ((FlowBlockListView) c).setAnimated(animated);
            }
        }
    }

    public void setIssue(MyLibraryItem issue) {
        // Builds the adapter that openArticle binds to when no list is on the stack. It captures
        // flowCallbacks and pdfController as they are now, so callbacks are null if this runs
        // before setupFlow.
        Service s = AppContainer.instance.getServiceManager().getService(issue.serviceName);
        this.flowAdapter = new FlowAdapter(new IssueFeedDataSource(s, issue), this.flowCallbacks, this.pdfController, this.screenHelper, FlowMode.SmartFlow, true, null);
    }

    @Override
    public void openProfile(SearchQuery query) {
        // A null query gives null ids, which openProfile treats as the user's own profile.
        openProfile(query != null ? query.optField("profileId") : null, query != null ? query.optField("bookmarkId") : null);
    }

    @Override
    public void openProfile(String id) {
        openProfile(id, null);
    }

    @Override
    public void openProfile(String id, String bookmarkId) {
        // Goes ahead when online, when opening the user's own profile (null id), or when the id
        // matches the default service's profile id. Any other profile does nothing while offline.
        if (ContentUtils.isOnline() || id == null || id.equals(AppContainer.instance.getServiceManager().getDefaultService().getProfileId())) {
            // Clearing here also drops the home feed's account subscription and the article
            // bindings, because they share this composite.
            this.disposables.clear();
            if (id == null) {
                // Rebuild the own profile once the account state changes
                this.disposables.add(EventBus.instance.bus.observe(AccountEvent.class).filter((Predicate<AccountEvent>) event -> {
                    return event.account.authorized;
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(event -> {
                    removeAllViews();
                    showProfile(id, bookmarkId);
                }));
            }
            View last = getLastChild();
            // Pushes a new ProfileView only when the top view is not already a profile showing
            // this id. The data source is cast to ProfileFeed, so a ProfileView's adapter must
            // always hold one.
            if (!(last instanceof ProfileView) || !((ProfileFeed) ((ProfileView) last).adapter.getDataSource()).isProfile(id)) {
                showProfile(id, bookmarkId);
            }
        }
    }

    public final void showProfile(String id, String bookmarkId) {
        // Loads with this.service, so the profile comes from the flow's service, not from any
        // article's. The listener is notified again once load has started.
        ProfileView profile = new ProfileView(this, this.flowCallbacks, this.pdfController, this.screenHelper);
        addView(profile);
        profile.load(this.service, id, bookmarkId);
        showFlow();
        notifyListener();
    }

    @Override
    public void refreshFeed(String topNews) {
        View last = getLastChild();
        // Only the top list is redrawn; lists below it and article views are left as they are.
        if (last instanceof FlowBlockListView) {
            ((FlowBlockListView) last).adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void search(SearchQuery query) {
        ((SearchResultsView) findOrCreate(FlowMode.Search)).search(this.service, query);
        showFlow();
    }

    @Override
    public void onArticleChanged(Article article) {
        // Stores the article even when it is null. A non-null article is opened inline without
        // animation or translation. A null article pushes the issue's text view unless the top
        // list is already in SmartFlow mode.
        this.currentArticle = article;
        showFlow();
        if (article != null) {
            openArticle(article, false, null);
        } else if (getMode() != FlowMode.SmartFlow) {
            MyLibraryItem tempIssue = this.issue;
            IssueTextView textView = new IssueTextView(this, this.flowCallbacks, this.pdfController, this.screenHelper);
            // The text view loads this.issue, the item set by setupFlow in SmartFlow mode, and the
            // listener is told the issue text is showing.
            addView(textView);
            textView.load(tempIssue);
            if (this.listener != null) {
                this.listener.onIssueTextShown();
            }
        }
    }

    /**
     * Called from showHomeFeed's account subscription; it has no body, so that event currently
     * changes nothing.
     */
    public void showFlowEvent() {
    }

    @Override
    public io.reactivex.Completable loadArticleExtras(List<ArticleExtra> extras) {
        // Completes at once without loading anything, so callers waiting on it go on straight
        // away.
        return io.reactivex.Completable.complete();
    }

    @Override
    public void showArticleMenu(Article article, View view) {
        // When the top view is an ArticlesView, its current page is the view checked for
        // translation.
        View lastChild = getLastChild();
        if (lastChild instanceof ArticlesView) {
            lastChild = ((ArticlesView) lastChild).getCurrentView();
        }
        LanguageMenu.LanguageOption translationLanguage = null;
        if ((lastChild instanceof TranslatableArticleView) && article != null) {
            TranslatableArticleView articleView = (TranslatableArticleView) lastChild;
            String externalLanguageCode = article.language;
            // A "show original" choice is offered only while the page shows a translation into
            // another language. Example: article language "en" with the page translated to "fr"
            // gives an option with code "en", labelled with the English display name plus the
            // show_original string in parentheses.
            if (articleView.getTranslatedLanguageIso() != null && !articleView.getTranslatedLanguageIso().equals(externalLanguageCode)) {
                Locale locale = new Locale(externalLanguageCode);
                translationLanguage = new LanguageMenu.LanguageOption(externalLanguageCode, locale.getDisplayName() + String.format(" (%s)", getContext().getString(R.string.show_original)), new String[0]);
            }
        }
        ArticleActionsMenu articleActionsMenu = new ArticleActionsMenu(getContext(), translationLanguage);
        articleActionsMenu.article = article;
        articleActionsMenu.mode = getMode();
        articleActionsMenu.issue = this.issue;
        // The top view is read again when a language is picked, since the stack may have changed
        // while the menu was open. A view that is both translatable and a list reopens the article
        // inline in that language; any other translatable view translates in place.
        articleActionsMenu.onLanguageSelected = languageOption -> {
            View current = getLastChild();
            if (current instanceof ArticlesView) {
                current = ((ArticlesView) current).getCurrentView();
            }
            if (current instanceof TranslatableArticleView) {
                if (article != null && current instanceof FlowBlockListView) {
                    openArticle(article, false, languageOption);
                } else {
                    ((TranslatableArticleView) current).translate(languageOption);
                }
            }
        };
        articleActionsMenu.show();
    }

    @Override
    public void setupFlow(FlowMode mode, ViewGroup articleContentView, FlowConfig config) {
        // Every screen pushed later receives this object, so it must be set before any screen is
        // pushed or loaded.
        this.flowCallbacks = new FlowController() {
            @Override
            public void onSectionSelected(HomeFeedSection section) {
                // Section types map to screens. Type 0 opens the category with key "topnews", type
                // 4 with "readerschoice", type 6 with the section's own id, and type 7 opens a
                // bookmarks list for a tag. Any other type does nothing.
                switch (section.type) {
                    case 0:
                        openCategory(new SectionSource(NativeSmartFlow.this.service, section, "topnews"));
                        return;
                    case 4:
                        openCategory(new SectionSource(NativeSmartFlow.this.service, section, "readerschoice"));
                        return;
                    case 6:
                        openCategory(new SectionSource(NativeSmartFlow.this.service, section, section.id));
                        return;
                    case 7:
                        // The tag id is the second underscore-separated part of the section id:
                        // "a_42" gives tag 42 and any further parts are ignored. An id without an
                        // underscore, or with a non-numeric second part, throws.
                        String[] tagInfo = section.id.split("_");
                        BookmarkSource bookmarkSource = new BookmarkSource(NativeSmartFlow.this.service, new BookmarkTag(Long.parseLong(tagInfo[1]), section.title));
                        BookmarksView bookmarks = new BookmarksView(NativeSmartFlow.this, NativeSmartFlow.this.flowCallbacks, NativeSmartFlow.this.pdfController, NativeSmartFlow.this.screenHelper);
                        NativeSmartFlow.this.addView(bookmarks);
                        bookmarks.load(bookmarkSource);
                        NativeSmartFlow.this.showFlow();
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onArticleToolsClick(Article article, View view) {
                // Tools clicks open with withTools true, while plain article clicks below pass
                // false, which disables comments, sharing and navigation in the popup.
                NativeSmartFlow.openArticle(NativeSmartFlow.this, article, 0, 0, view, false, true);
            }

            @Override
            public void onTakePhoto() {
                NativeSmartFlow.this.takePhoto();
            }

            @Override
            public void onPickImage() {
                // Request code 10002 sends the picked image to the top ProfileView in
                // onActivityResult.
                NativeSmartFlow.this.pickImage(10002);
            }

            @Override
            public void onCreateOpinion() {
                NativeSmartFlow.openCreateOpinion(NativeSmartFlow.this);
            }

            @Override
            public void onBack() {
                NativeSmartFlow.this.goBack();
            }

            @Override
            public void onProfileSelected(String profileId) {
                NativeSmartFlow.this.openProfile(profileId);
            }

            @Override
            public void onLaunchArticle(Article article) {
                NativeSmartFlow.launchArticle(NativeSmartFlow.this, article);
            }

            @Override
            public void onArticleBlockClick(Article article, ArticleBlock block) {
                // The list is marked covered before the inline article view is pushed over it, and
                // the article view animates in.
                View lastChild = NativeSmartFlow.getLastChild(NativeSmartFlow.this);
                if (lastChild instanceof FlowBlockListView) {
                    ((FlowBlockListView) lastChild).onCovered();
                }
                NativeSmartFlow.openArticle(NativeSmartFlow.this, article, true);
            }

            @Override
            public void onCurrentArticleChanged(FlowBlockListView flowBlockList, Article article) {
                NativeSmartFlow.this.updateCurrentArticle(flowBlockList, article);
            }

            // The lists' Listen: the article's issue opens in the radio player, which reads its
            // articles aloud (as from the article popup); an article without an issue opens nothing.
            @Override
            public void listen(Article article) {
                com.evsanor.pressreader.android.core.RouterFragment router = ActivityHelper.ActivityLauncher.getRouter(NativeSmartFlow.this.getContext());
                // Nothing opens either when the context has no router fragment to add to.
                if (article.issue == null || router == null) {
                    return;
                }
                android.os.Bundle args = new android.os.Bundle();
                args.putString("issue_cid", article.issue.getYear());
                args.putString("issue_date", article.issue.getIssueDate());
                com.evsanor.pressreader.android.core.RouterFragment.addFragment(router, getPageController().fragmentFactory.createSubscriptionFragment(args), false, null);
            }

            // Helper for the category section types: pushes a category list, loads it and fades
            // the flow in.
            public final void openCategory(SectionSource sectionSource) {
                CategoryView category = new CategoryView(NativeSmartFlow.this, NativeSmartFlow.this.flowCallbacks, NativeSmartFlow.this.pdfController, NativeSmartFlow.this.screenHelper);
                NativeSmartFlow.this.addView(category);
                category.load(sectionSource);
                NativeSmartFlow.this.showFlow();
            }

            @Override
            public void onArticleUpdate(Article article, ArticleUpdate update) {
                // While offline the toast from checkInternet is shown and the update is not
                // forwarded.
                if (!NativeSmartFlow.isOffline(NativeSmartFlow.this)) {
                    NativeSmartFlow.this.listener.onArticleUpdate(article, update);
                }
            }

            @Override
            public void onSimilar(Article article) {
                NativeSmartFlow.addSimilarFlow(NativeSmartFlow.this, article);
            }

            @Override
            public void onOpenHome() {
                NativeSmartFlow.pageController(NativeSmartFlow.this).openHome(NativeSmartFlow.this.getContext());
            }

            @Override
            public void onArticleClick(Article article, View view) {
                NativeSmartFlow.openArticle(NativeSmartFlow.this, article, 0, 0, view, false, false);
            }

            @Override
            public void onArticleRefClick(ArticleRef ref, View view) {
                NativeSmartFlow flow = NativeSmartFlow.this;
                // Uses the router built on SmartFlowOpener and this.service, because only a
                // reference is known. The reference is opened with a null article, not fullscreen,
                // with navigation on.
                ArticleRouter router = flow.routerFor(PopupConfig.create(flow.service, null));
                router.setSharedView(view);
                router.getOptions().fullscreen = false;
                router.getOptions().floatingToolbar = false;
                router.getOptions().navigationEnabled = true;
                router.open(null, ref, 0, 0, null, 0);
            }

            @Override
            public void onOpinionSelected(OpinionResponse opinion) {
                NativeSmartFlow.this.openOpinions(opinion);
            }

            @Override
            public void onBookmarksSelected(String category, List<BookmarkFilter> filters, BookmarkFilter activeFilter) {
                NativeSmartFlow.openBookmarks(NativeSmartFlow.this, category, filters, activeFilter);
            }

            @Override
            public void onArticleOpenAt(Article article, String selectedText) {
                NativeSmartFlow.openArticleAt(NativeSmartFlow.this, article, selectedText);
            }

            @Override
            public void onNavigate(NavigationRequest request, boolean openInOverlay) {
                // The context must resolve to a BaseActivity, otherwise the cast fails.
                ContentUtils.navigate((BaseActivity) ActivityHelper.getActivity(NativeSmartFlow.this.getContext()), request, openInOverlay);
            }

            @Override
            public void onQuery(String query) {
                NativeSmartFlow.this.getContext();
                NativeSmartFlow.pageController(NativeSmartFlow.this).openSearch(NativeSmartFlow.this.getContext());
            }
        };
        // SmartFlow mode only stores the issue; no screen is pushed until an article change
        // arrives. TopNews pushes the home feed, and Bookmarks opens the "all" filter for the
        // default profile.
        if (mode == FlowMode.SmartFlow) {
            this.issue = config.issue;
        } else if (mode == FlowMode.TopNews) {
            showHomeFeed(config.articleId);
        } else if (mode == FlowMode.Bookmarks) {
            String key = AppContainer.instance.getServiceManager().getDefaultService().getProfileId();
            BookmarkFilter filter = new BookmarkFilter();
            filter.id = "all";
            filter.name = "All";
            filter.type = 1;
            openBookmarks(key, null, filter);
        }
        // The service comes from the issue's service name when an issue is set, else from the
        // default service.
        this.service = this.issue != null ? AppContainer.instance.getServiceManager().getService(this.issue.serviceName) : AppContainer.instance.getServiceManager().getDefaultService();
    }

    @Override
    public void setMyLibraryClickFinish(boolean checked) {
    }

    /**
     * A BookmarksView already on top is reloaded in place; otherwise a new one is pushed and the
     * flow is faded in. A null service falls back to the default service first.
     */
    public final void openBookmarks(String key, List<BookmarkFilter> filtersList, BookmarkFilter filter) {
        View lastChild = getLastChild();
        if (this.service == null) {
            this.service = AppContainer.instance.getServiceManager().getDefaultService();
        }
        if (lastChild instanceof BookmarksView) {
            ((BookmarksView) lastChild).load(this.service, key, filtersList, filter);
            return;
        }
        BookmarksView bookmarks = new BookmarksView(this, this.flowCallbacks, this.pdfController, this.screenHelper);
        addView(bookmarks);
        bookmarks.load(this.service, key, filtersList, filter);
        showFlow();
    }

    @Override
    public void openOpinions(OpinionResponse opinion) {
        ((OpinionView) findOrCreate(FlowMode.Opinion)).load(this.service, opinion);
        showFlow();
    }

    /**
     * Returns the top list when its mode already matches, else pushes a new one. Ordinal 1 builds
     * a SearchResultsView and ordinal 5 an OpinionView. The result is cast to the caller's type,
     * so callers must ask for the matching mode.
     */
    public final <T extends FlowBlockListView> T findOrCreate(FlowMode mode) {
        FlowBlockListView newBlock;
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            newBlock = (FlowBlockListView) lastChild;
            if (newBlock.getMode() == mode) {
                return (T) newBlock;
            }
        }
        switch (mode.ordinal()) {
            case 1:
                newBlock = new SearchResultsView(this, this.flowCallbacks, this.pdfController, this.screenHelper);
                break;
            case 5:
                newBlock = new OpinionView(this, this.flowCallbacks, this.pdfController, this.screenHelper);
                break;
            default:
                newBlock = null;
                break;
        }
        addView(newBlock);
        return (T) newBlock;
    }

    public final void openArticle(Article article) {
        // A restricted app configuration sends the user home instead of opening anything.
        if (AppContainer.instance.getAppConfiguration().access.restricted) {
            getPageController().openHome(getContext());
            return;
        }
        this.listener.onFlowHidden(article, false, true);
        View back = getLastChild();
        FlowMode flowBlockMode;
        if (back instanceof FlowBlockListView) {
            flowBlockMode = getMode();
        } else {
            if (back instanceof ArticleDetailsView || back instanceof ArticlesView) {
                removeView(back);
            }
            flowBlockMode = null;
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child instanceof FlowBlockListView) {
                    flowBlockMode = ((FlowBlockListView) child).getMode();
                }
            }
        }
        // In SmartFlow mode or with no list, the flow hides so the issue underneath shows. Other
        // modes navigate to the article's issue in an overlay, which needs article.issue to be
        // non-null.
        if (flowBlockMode == FlowMode.SmartFlow || flowBlockMode == null) {
            hideCurrent();
            return;
        }
        NavigationRequest navRequest = NavigationRequest.forIssue(article.issue.id);
        navRequest.articleId = article.getId();
        ContentUtils.navigate((BaseActivity) ActivityHelper.getActivity(getContext()), navRequest, true);
    }

    /**
     * True means offline: a long toast is shown and callers abort.
     */
    public final boolean checkInternet() {
        if (!ContentUtils.isOnline()) {
            Toast.makeText(getContext(), AppContainer.instance.getContext().getString(R.string.error_problem_internet_connection), 1).show();
            return true;
        }
        return false;
    }

    public final void launchArticle(Article article) {
        Intent intent;
        MyLibraryItem myLibraryItem;
        // Uses the article's own issue unless the issue or its data is missing or restricted; then
        // it falls back to the flow's issue, which may also be null.
        if (article == null || article.issue == null || article.issue.getIssueData() == null || article.issue.getIssueData().restricted) {
            myLibraryItem = this.issue;
        } else {
            myLibraryItem = article.issue.getIssueData();
        }
        if (myLibraryItem != null) {
            // With an issue item, a null article opens at the item's current page, otherwise at
            // the article id.
            intent = getPageController().createArticleIntent(myLibraryItem);
            if (article == null) {
                intent.putExtra("issue_page", myLibraryItem.getCurrentPage());
            } else {
                intent.putExtra("issue_article_id", article.getId());
            }
        } else if (article != null) {
            // Without any issue item, the article is opened over the data source of the topmost
            // list. With no list, or with a null article, nothing starts.
            FlowBlockListView lastBlock = getLastFlowBlockListView();
            if (lastBlock != null) {
                intent = getPageController().articleIntent(article.getIssueId(), lastBlock.adapter.getDataSource());
            } else {
                intent = null;
            }
        } else {
            intent = null;
        }
        if (intent != null) {
            getContext().startActivity(intent);
        }
    }

    public final void openArticle(Article article, boolean animateSharedView, LanguageMenu.LanguageOption translationLang) {
        // Opens an article inline: an ArticlesView is pushed on the stack and bound either to the
        // topmost list or to the issue adapter.
        this.currentArticle = article;
        View back = getLastChild();
        ArticlesView view = new ArticlesView(getContext(), null);
        // The mode is read before addView, because afterwards the top view is the new ArticlesView
        // and getMode would no longer report the list's mode.
        FlowMode restoreMode = getMode();
        addView(view);
        ArticleDetailsView.FlowListener articleListener = new ArticleDetailsView.FlowListener() {
            @Override
            public void onOpenArticle(Article item, int channelContentType, int filter, View sharedView, boolean fromSharedView) {
                // Links inside the inline article go through the seven-argument router path
                // without tools.
                NativeSmartFlow.openArticle(NativeSmartFlow.this, item, channelContentType, filter, sharedView, fromSharedView, false);
            }

            @Override
            public void onPickImage() {
                // Request code 10001 sends the picked image to the add-comment view in
                // onActivityResult.
                NativeSmartFlow.this.pickImage(10001);
            }

            @Override
            public void onOpenComments(Article item) {
                ArticleRouter router = NativeSmartFlow.routerFor(NativeSmartFlow.this, item);
                ArticleExtra articleExtra = ArticleExtra.of(item);
                router.openComments(item, articleExtra != null ? articleExtra.commentCount : 0, null);
            }

            @Override
            public void onBack() {
                // Closes with fromClick false, so an AddCommentViewFlow's own back handling is
                // skipped and the top view slides down.
                NativeSmartFlow.this.closeTopView(false);
            }

            @Override
            public void onOpenInIssue(Article item) {
                NativeSmartFlow.openArticle(NativeSmartFlow.this, item);
            }

            @Override
            public void onArticleAction(Article item) {
                if (!NativeSmartFlow.isOffline(NativeSmartFlow.this)) {
                    NativeSmartFlow.this.listener.onArticleAction(item);
                }
            }

            @Override
            public void onAddComment(AddCommentViewFlow addCommentView) {
                if (!NativeSmartFlow.isOffline(NativeSmartFlow.this)) {
                    // The comment view is pushed on top only while online.
                    NativeSmartFlow.this.addView(addCommentView);
                }
            }

            @Override
            public void onShowArticle(Article item) {
                NativeSmartFlow.openArticle(NativeSmartFlow.this, item, true);
            }

            @Override
            public void onLaunchArticle(Article item) {
                NativeSmartFlow.launchArticle(NativeSmartFlow.this, item);
            }

            @Override
            public void onHide() {
                // Slides the top view up; onHideDown below slides it down.
                NativeSmartFlow.hideTopView(NativeSmartFlow.this, false, false);
            }

            @Override
            public void onProfile(SearchQuery query) {
                NativeSmartFlow.this.openProfile(query);
            }

            @Override
            public void onOpinion(OpinionResponse opinion) {
                NativeSmartFlow.this.openOpinions(opinion);
            }

            @Override
            public void onHideDown() {
                NativeSmartFlow.hideTopView(NativeSmartFlow.this, false, true);
            }

            @Override
            public void onProgress(boolean visible) {
                if (visible) {
                    NativeSmartFlow.this.showProgress();
                } else {
                    // Hiding progress dismisses the progress dialog through hideAll.
                    NativeSmartFlow.this.hideAll();
                }
            }

            @Override
            public void onSimilar(Article item) {
                NativeSmartFlow.addSimilarFlow(NativeSmartFlow.this, item);
            }
        };
        FlowBlockListView topFeed = getTopFeedView();
        // With a list on the stack, the pager pages through that list's content. Without one, it
        // uses the issue adapter from setIssue and reports each shown page to
        // updateCurrentArticle.
        if (topFeed != null) {
            view.bind(topFeed, article, serviceFor(article), this.pdfController, restoreMode, articleListener, translationLang, this.disposables);
        } else {
            view.bind(this.flowAdapter, shown -> updateCurrentArticle(view, shown), article, serviceFor(article), this.pdfController, getMode(), articleListener, translationLang, this.disposables);
        }
        if (back instanceof FlowBlockListView) {
            FlowBlockListView backBlock = (FlowBlockListView) back;
            // The list below is marked covered after 500 ms, once the new view is in place.
            backBlock.postDelayed(backBlock::onCovered, 500L);
        }
        if (animateSharedView) {
            view.animateIn();
        }
    }

    public final void openArticleView(Article article, View sharedView, int channelContentType, int filter, boolean fromSharedView, boolean withTools) {
        // Router popup for an unrestricted issue, with options taken from the app configuration.
        // With withTools false, comments, sharing and navigation are off, and tools stay on only
        // if they were enabled and ArticleToolsBlock does not hide them for this article.
        AppConfiguration appConfig = AppContainer.instance.getAppConfiguration();
        ArticleRouter router = routerFor(article, (PopupConfig) null);
        router.getOptions().animated = this.animated;
        router.getOptions().fullscreen = false;
        router.getOptions().floatingToolbar = appConfig.reader.floatingToolbar;
        router.getOptions().fromSharedView = fromSharedView;
        router.getOptions().toolsEnabled = appConfig.reading.isToolsEnabled;
        if (!withTools) {
            router.getOptions().commentsEnabled = false;
            router.getOptions().shareEnabled = false;
            router.getOptions().navigationEnabled = false;
            // The &= keeps tools off once the configuration has turned them off.
            router.getOptions().toolsEnabled &= !ArticleToolsBlock.isHidden(article, router.getOptions(), appConfig);
        }
        router.setSharedView(sharedView);
        ArticleExtra articleExtra = ArticleExtra.of(article);
        router.open(article, null, channelContentType, filter, null, articleExtra == null ? 0 : articleExtra.commentCount);
    }

    public final void openArticleView(Article article, View sharedView, int channelContentType, int filter, PopupConfig params, boolean fromSharedView) {
        // Router popup for a restricted issue. Tools are shown only when both the loaded
        // restrictions and the app configuration allow them.
        ArticleRouter router = routerFor(article, params);
        router.getOptions().fullscreen = false;
        router.getOptions().floatingToolbar = AppContainer.instance.getAppConfiguration().reader.floatingToolbar;
        router.getOptions().fromSharedView = fromSharedView;
        router.getOptions().toolsEnabled = params.toolsVisible && AppContainer.instance.getAppConfiguration().reading.isToolsEnabled;
        router.setSharedView(sharedView);
        ArticleExtra articleExtra = ArticleExtra.of(article);
        router.open(article, null, channelContentType, filter, null, articleExtra == null ? 0 : articleExtra.commentCount);
    }

    public void updateCurrentArticle(View view, Article article) {
        // Only the view on top may change currentArticle, so a pager still reporting pages while
        // covered has no effect. An IssueTextView on top is kept on the same article.
        View lastChild = getLastChild();
        if (lastChild == view) {
            this.currentArticle = article;
        }
        if (lastChild instanceof IssueTextView) {
            ((IssueTextView) lastChild).setCurrentArticle(article);
        }
    }

    public final void addSimilarFlow(Article article) {
        // Pushes a list in Similar mode fed with the given article. removeView skips the adapter
        // refresh for lists in this mode.
        DataProviderView flowBlock = new DataProviderView(this, FlowMode.Similar, this.flowCallbacks, this.pdfController, this.screenHelper, true);
        addView(flowBlock);
        flowBlock.load(new ArticleSource(article));
        showFlow();
    }

    /**
     * Dismisses the progress dialog if it is showing and forgets it in any case.
     */
    public void hideAll() {
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            this.progressDialog = null;
        }
    }

    /**
     * A showing dialog is reused, so repeated calls do not stack dialogs. The dialog can be
     * cancelled by touching outside it.
     */
    public void showProgress() {
        if (this.progressDialog == null || !this.progressDialog.isShowing()) {
            this.progressDialog = AppContainer.instance.getDialogs().createProgressDialog(getContext(), "", AppContainer.instance.getContext().getResources().getString(R.string.dlg_processing), true, true, null);
            this.progressDialog.setCanceledOnTouchOutside(true);
            this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    NativeSmartFlow.this.progressDialog = null;
                }
            });
        }
    }

    @Override
    public void hideCurrent() {
        // Lets the top list close its own state before the whole flow fades out.
        View lastChild = getLastChild();
        if (lastChild instanceof FlowBlockListView) {
            ((FlowBlockListView) lastChild).onClose();
        }
        hide(false, false);
    }

    @Override
    public void showPosts() {
    }

    @Override
    public void clearCurrentPage(boolean collapse) {
        // Clears the selected article of an IssueTextView on top; other top views are left alone.
        View lastChild = getLastChild();
        if (lastChild instanceof IssueTextView) {
            ((IssueTextView) lastChild).selectArticle((Article) null);
        }
    }

    @Override
    public void setPaused(boolean paused) {
        View lastChild = getLastChild();
        if (lastChild instanceof ArticlesView) {
            ((ArticlesView) lastChild).setPaused(paused);
        } else if (lastChild instanceof FlowBlockListView) {
            ((FlowBlockListView) lastChild).setPaused(paused);
        }
    }

    @Override
    public void onAuthorized() {
    }

    @Override
    public void onLoggedOut() {
    }

    @Override
    public void hide(boolean immediate, boolean hideBackToBottom) {
        // The soft keyboard is closed first, even when the guard below skips the rest.
        View v = ActivityHelper.getActivity(getContext()).getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // The listener gets the current article and both flags before any animation starts.
        if (!this.hiding && !this.animating) {
            this.hiding = true;
            if (this.listener != null) {
                this.listener.onFlowHidden(this.currentArticle, immediate, hideBackToBottom);
            }
            // The fade-out lasts 100 ms; at its end the flow becomes GONE (8) and the listener
            // hears about the visibility change.
            if (!immediate) {
                AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                fadeOut.setDuration(100L);
                fadeOut.setInterpolator(new LinearInterpolator());
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        NativeSmartFlow.this.hiding = false;
                        NativeSmartFlow.this.setVisibility(8);
                        if (NativeSmartFlow.this.listener != null) {
                            NativeSmartFlow.this.listener.onVisibilityChanged();
                        }
                    }
                });
                clearAnimation();
                startAnimation(fadeOut);
                return;
            }
            // The immediate path only resets the flag; visibility is left to the listener, which
            // was told immediate is true.
            this.hiding = false;
        }
    }

    @Override
    public void removeView(View view) {
        // The parent removes the view first, so getLastChild below already returns the screen that
        // is now on top.
        super.removeView(view);
        setPaused(false);
        View last = getLastChild();
        if (last instanceof FlowBlockListView) {
            FlowBlockListView newTop = (FlowBlockListView) last;
            // A list uncovered by the removal reloads its data, except in Similar mode.
            if (newTop.getMode() != FlowMode.Similar) {
                newTop.adapter.refresh();
            }
        }
        notifyListener();
    }

    @Override
    public void setListener(ArticleHtmlWebViewRoot.SmartFlowListener listener) {
        this.listener = listener;
    }

    @Override
    public void setPdfController(ArticleCardBinder pdfController) {
        this.pdfController = pdfController;
    }

    @Override
    public void onDetachedFromWindow() {
        // After dispose, the composites also dispose anything added to them later, so detached
        // flows no longer receive events.
        this.disposables.dispose();
        this.articleDisposables.dispose();
        this.loadDisposables.dispose();
        Uri cover = this.coverUri;
        // The camera temp file is deleted so no photo stays in the temp directory.
        if (cover != null) {
            new File(cover.getPath()).delete();
        }
        super.onDetachedFromWindow();
    }

    public final void showFlow() {
        // Runs only when the flow is not VISIBLE (0) and no fade is running, so repeated calls
        // while shown do nothing. The top list is told it is shown before the 500 ms fade-in
        // starts, and the flow requests focus when the fade ends.
        if (!this.animating && !this.hiding && getVisibility() != 0) {
            View topView = getLastChild();
            if (topView instanceof FlowBlockListView) {
                ((FlowBlockListView) topView).onShow();
            }
            this.animating = true;
            setVisibility(0);
            if (this.listener != null) {
                this.listener.onVisibilityChanged();
            }
            Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500L);
            fadeIn.setInterpolator(new LinearInterpolator());
            fadeIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    NativeSmartFlow.this.animating = false;
                    NativeSmartFlow.this.requestFocus();
                }
            });
            clearAnimation();
            startAnimation(fadeIn);
        }
    }

    public final void notifyListener() {
        // Scans lists from the top down and reports the first mode it can name. A bookmarks or
        // home feed list reports its own mode; a profile list reports Profile only when it shows
        // the user's own profile. A profile of another user is passed over and the scan goes on;
        // when nothing matches the listener is not called.
        if (this.listener == null) {
            return;
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof FlowBlockListView) {
                if (child instanceof BookmarksView) {
                    this.listener.onModeChanged(((BookmarksView) child).getMode());
                    return;
                }
                if (child instanceof HomeFeedView) {
                    this.listener.onModeChanged(((HomeFeedView) child).getMode());
                    return;
                }
                if (child instanceof ProfileView) {
                    FlowAdapter adapter = ((ProfileView) child).adapter;
                    if (adapter != null) {
                        FeedDataSource dataSource = adapter.getDataSource();
                        if (dataSource != null && ((ProfileFeed) dataSource).isProfile((String) null)) {
                            this.listener.onModeChanged(FlowMode.Profile);
                            return;
                        }
                    }
                }
            }
        }
    }

    public final Service serviceFor(Article article) {
        // The service comes from the article's issue data, or null is passed when there is none.
        ServiceManager serviceManager = AppContainer.instance.getServiceManager();
        Issue issueRef = article.issue;
        return serviceManager.getService(issueRef != null && issueRef.getIssueData() != null ? article.issue.getIssueData().serviceName : null);
    }

    public final void openCreateOpinion() {
        Service current = this.service;
        // An anonymous or missing service sends the user to login with request 20004 instead of
        // opening the editor.
        if (current != null && !current.isAnonymous()) {
            CreateOpinionView createOpinion = new CreateOpinionView(getContext());
            createOpinion.setupOpinionView(this, this.handler);
            addView(createOpinion);
        } else {
            openLogin();
        }
    }

    public final void openLogin() {
        // After a successful login, onActivityResult reads the "back_command" extra of request
        // 20004 and replays the action through onBackCommand.
        getPageController().openLogin(getContext(), 20004);
    }

    public void openNewPost() {
        Service current = this.service;
        if (current != null && !current.isAnonymous()) {
            // Anonymous users go to login first, just as in openCreateOpinion.
            getContext().startActivity(getPageController().createPostIntent());
        } else {
            openLogin();
        }
    }

    public void onBackCommand(int code) {
        // Command 0 retries a new post and 1 retries an opinion; other values, including the -1
        // default from onActivityResult, do nothing.
        switch (code) {
            case 0:
                openNewPost();
                return;
            case 1:
                openCreateOpinion();
                return;
            default:
                return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The current router sees every result first, whatever the request code.
        ArticleRouter router = this.currentRouter;
        if (router != null) {
            router.onActivityResult(requestCode, resultCode, data);
        }
        // Request 10001 needs picked data and at least two screens; the add-comment view is looked
        // up inside the top screen.
        if (requestCode == 10001 && data != null && data.getData() != null && getChildCount() > 1) {
            View v = getChildAt(getChildCount() - 1).findViewById(R.id.add_comment_view);
            if (v != null && (v instanceof AddCommentView)) {
                ((AddCommentView) v).onFileSelected(data.getData());
            }
        } else if (requestCode == 10002 && data != null && data.getData() != null) {
            View lastChild = getLastChild();
            if (lastChild != null && (lastChild instanceof ProfileView)) {
                ((ProfileView) lastChild).setImage(data.getData());
            }
        } else if (requestCode == 10003 && resultCode == -1) {
            View lastChild = getLastChild();
            if (lastChild != null && (lastChild instanceof ProfileView) && this.coverUri != null) {
                File file = new File(this.coverUri.getPath());
                if (file.length() > 0) {
                    ((ProfileView) lastChild).setImage(this.coverUri);
                } else {
                    final View view = lastChild;
                    // The camera app may still be writing the photo, so poll for a decodable file
                    new CountDownTimer(7000L, 1000L) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (BitmapFactory.decodeFile(file.getAbsolutePath()) != null) {
                                ((ProfileView) view).setImage(NativeSmartFlow.this.coverUri);
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    }.start();
                }
            }
        } else if (resultCode == -1 && requestCode == 20004 && data != null && (getLastChild() instanceof FlowBlockListView)) {
            onBackCommand(data.getIntExtra("back_command", -1));
        }
    }

    @Override
    public void goBack() {
        closeTopView(true);
    }

    public void closeTopView(boolean fromClick) {
        hideTopView(fromClick, true);
    }

    public final void hideTopView(boolean fromClick, boolean isKeyboardShown) {
        // With more than one screen, the top one is animated out unless a clicked back was handled
        // by an AddCommentViewFlow. A true second flag slides it down, false slides it up.
        View topView = getLastChild();
        if (getChildCount() > 1) {
            if (!fromClick || !(topView instanceof AddCommentViewFlow) || !((AddCommentViewFlow) topView).handleBack()) {
                if (isKeyboardShown) {
                    animateOutDown(topView);
                } else {
                    animateOutUp(topView);
                }
                // The screen below is paused for the length of the animation; removeView resumes
                // it when the top view is gone.
                View animatedView = getChildAt(getChildCount() - 2);
                if (animatedView instanceof ArticlesView) {
                    ((ArticlesView) animatedView).setPaused(true);
                } else if (animatedView instanceof FlowBlockListView) {
                    ((FlowBlockListView) animatedView).setPaused(true);
                }
            }
        } else {
            // The last screen also animates out, and the listener is told the flow is closed. An
            // empty stack only tells the listener.
            if (getChildCount() == 1) {
                if (isKeyboardShown) {
                    animateOutDown(topView);
                } else {
                    animateOutUp(topView);
                }
            }
            if (this.listener != null) {
                this.listener.onClosed();
            }
        }
    }

    public void takePhoto() {
        // If the temp file cannot be created, coverUri stays null and the camera gets no output
        // location.
        this.coverUri = null;
        try {
            this.coverUri = Uri.fromFile(File.createTempFile("cover", ".jpg", StorageUtils.getSubDirectory("temp")));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", this.coverUri);
        intent.putExtra("return-data", true);
        try {
            // Result code 10003 sends the photo to the top ProfileView; when no camera app can be
            // started, a short toast appears instead.
            ActivityHelper.getActivity(getContext()).startActivityForResult(intent, 10003);
        } catch (Throwable e2) {
            Toast.makeText(getContext(), R.string.complete_action_faild, 0).show();
        }
    }

    public void pickImage(int requestCode) {
        // The request code picks the destination of the result: 10001 for a comment attachment,
        // 10002 for a profile image.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.PICK");
        intent.putExtra("return-data", true);
        try {
            ActivityHelper.getActivity(getContext()).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ActivityHelper.getActivity(getContext()), R.string.complete_action_faild, 0).show();
        }
    }

    public final ArticleRouter routerFor(Article article, PopupConfig params) {
        // When the flow itself is not animated, the popup config is forced not to animate either.
        if (!this.animated && params != null) {
            params.animated = false;
        }
        ArticleCallbacks callbacks = new ArticleCallbacks() {
            @Override
            public void onSearch(SearchQuery query) {
                NativeSmartFlow.this.search(query);
            }

            @Override
            public void onOpenArticle(Article item) {
                NativeSmartFlow.openArticle(NativeSmartFlow.this, item);
            }

            @Override
            public void onPickImage() {
                NativeSmartFlow.this.pickImage(10001);
            }

            @Override
            public void onLaunch() {
                NativeSmartFlow.launchArticle(NativeSmartFlow.this, article);
            }

            @Override
            public void onReopenArticle(Article item) {
                NativeSmartFlow.openArticleAt(NativeSmartFlow.this, item, null);
            }

            @Override
            public void onCommentsChanged(String articleId, int count) {
                // Every list and article details view on the stack is refreshed, whatever article
                // id is given.
                for (int i = 0; i < NativeSmartFlow.this.getChildCount(); i++) {
                    View child = NativeSmartFlow.this.getChildAt(i);
                    if (child instanceof FlowBlockListView) {
                        ((FlowBlockListView) child).recyclerView.getAdapter().notifyDataSetChanged();
                    } else if (child instanceof ArticleDetailsView) {
                        ((ArticleDetailsView) child).refreshComments();
                    }
                }
            }

            @Override
            public void onProfile(SearchQuery query) {
                NativeSmartFlow.this.openProfile(query);
            }

            @Override
            public void onArticleLoaded(Article item) {
                super.onArticleLoaded(item);
            }

            @Override
            public void onClose(Article item) {
                // Closing a popup always notifies the listener, but hides the flow only when the
                // top list is in SmartFlow mode.
                NativeSmartFlow.this.listener.onFlowHidden(item, false, true);
                if (NativeSmartFlow.this.getMode() == FlowMode.SmartFlow) {
                    NativeSmartFlow.this.hideCurrent();
                }
            }

            @Override
            public void onOpinion(OpinionResponse opinion) {
                NativeSmartFlow.this.openOpinions(opinion);
            }

            @Override
            public void onMenu(Article item, View view) {
                NativeSmartFlow.this.showArticleMenu(item, view);
            }

            @Override
            public void onNewPost(Article item) {
                NativeSmartFlow.openNewPost(NativeSmartFlow.this, item);
            }

            @Override
            public void onUserSelected(String userId, String userName) {
            }
        };
        ArticleRouterBuilder builder = new ArticleRouterBuilder(ActivityHelper.getActivity(getContext()));
        // The router takes the article's service and issue, and the mode of the topmost list.
        // Storing it in currentRouter makes it the target of onActivityResult.
        builder.service = serviceFor(article);
        builder.source = article.issue;
        builder.params = params;
        builder.mode = getLastFlowBlockMode();
        builder.callbacks = callbacks;
        this.currentRouter = builder.build();
        return this.currentRouter;
    }

    public final ArticleRouter routerFor(PopupConfig params) {
        // Router for opens that have no article. It uses SmartFlowOpener as its callbacks and the
        // flow's own service, with no issue source.
        SmartFlowOpener smartFlowOpener = new SmartFlowOpener(this);
        ArticleRouterBuilder builder = new ArticleRouterBuilder(ActivityHelper.getActivity(getContext()));
        builder.service = this.service;
        builder.params = params;
        builder.mode = getLastFlowBlockMode();
        builder.callbacks = smartFlowOpener;
        this.currentRouter = builder.build();
        return this.currentRouter;
    }

    @Override
    public void onArticleOpened(Article article) {
        // Opens with a null position text, through a new router that becomes currentRouter.
        routerFor(article, (PopupConfig) null).openAt(article, (String) null);
    }

    @Override
    public void openArticleUpdate(Article article, ArticleUpdate update) {
        routerFor(article, (PopupConfig) null).openUpdate(article, update);
    }

    public void increaseHintCount() {
        AppContainer serviceLocator = AppContainer.instance;
        AppSettings userSettings = serviceLocator.getUserSettings();
        int hintCount = userSettings.getHintCount();
        // The hint count stays within -3 to 3: from 2 it goes to 3, and at 3 this does nothing. An
        // analytics event is posted only when the count changes.
        if (hintCount < 3) {
            userSettings.setHintCount(hintCount + 1);
            EventBus tracker = EventBus.instance;
            tracker.bus.post(new AnalyticsEvent.Builder());
        }
    }

    public void decreaseHintCount() {
        AppContainer serviceLocator = AppContainer.instance;
        AppSettings userSettings = serviceLocator.getUserSettings();
        int hintCount = userSettings.getHintCount();
        // Lower bound of the same range: from -2 it goes to -3, and at -3 nothing changes.
        if (hintCount > -3) {
            userSettings.setHintCount(hintCount - 1);
            EventBus tracker = EventBus.instance;
            tracker.bus.post(new AnalyticsEvent.Builder());
        }
    }

    public final void animateOutUp(View view) {
        // Fades the view out while sliding it up by the flow's height, both over 350 ms. It is
        // removed when the slide ends, and removeView then resumes the screen below.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        anim1.setDuration(350L).setInterpolator(new LinearInterpolator());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationY", 0.0f, -getHeight());
        anim2.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                NativeSmartFlow.this.removeView(view);
            }
        });
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim2).with(anim1);
        animSet.start();
    }

    public final void animateOutDown(View view) {
        // Slides the view down by the flow's height over 350 ms and removes it when the slide
        // ends.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        anim1.setDuration(350L).setInterpolator(new LinearInterpolator());
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "translationY", 0.0f, getHeight());
        anim2.setDuration(350L).setInterpolator(new AccelerateInterpolator());
        anim2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                NativeSmartFlow.this.removeView(view);
            }
        });
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim2);
        animSet.start();
    }

    public final void showHomeFeed(String articleId) {
        // A home feed already on top is only scrolled to the top, with no reload and no new
        // subscription.
        View lastChild = getLastChild();
        if (lastChild instanceof HomeFeedView) {
            ((HomeFeedView) lastChild).scrollToTop();
            return;
        }
        HomeFeedView flow = new HomeFeedView(this, this.flowCallbacks, this.pdfController, this.screenHelper);
        addView(flow);
        flow.loadFeed(articleId);
        showFlow();
        // Each new home feed subscribes to authorized account events in the shared disposables;
        // openProfile's clear drops this subscription.
        this.disposables.add(EventBus.instance.bus.observe(AccountEvent.class).filter((Predicate<AccountEvent>) event -> {
            return event.account.authorized;
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(event -> {
            FlowMode flowMode = FlowMode.TopNews;
            showFlowEvent();
        }));
        // With an article id and the newsfeed_expand_injected_article resource set, the article is
        // loaded through the flow's service and opened inline over the feed by onArticleChanged.
        if (!TextUtils.isEmpty(articleId) && getContext().getResources().getBoolean(R.bool.newsfeed_expand_injected_article)) {
            this.articleDisposables.add(ContentUtils.loadArticle(this.service, articleId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(article -> {
                onArticleChanged(article);
            }));
        }
    }

    @Override
    public void onModeSelected(FlowMode menuMode, SearchQuery query) {
        // Ordinal 1 runs the search, 2 shows the home feed, 3 opens the "all" bookmarks filter of
        // the default profile, and 6 opens the profile from the query. Other ordinals do nothing.
        switch (menuMode.ordinal()) {
            case 1:
                search(query);
                return;
            case 2:
                showHomeFeed((String) null);
                return;
            case 3:
                String editionKey = AppContainer.instance.getServiceManager().getDefaultService().getProfileId();
                BookmarkFilter filter = new BookmarkFilter();
                filter.id = "all";
                filter.name = "All";
                filter.type = 1;
                openBookmarks(editionKey, null, filter);
                return;
            case 6:
                openProfile(query);
                return;
            default:
                return;
        }
    }

    @Override
    public ImageServer getImageServer() {
        return null;
    }
}
