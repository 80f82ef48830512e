package com.evsanor.pressreader.android;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.OneShotPreDrawListener;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceManager;
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfilesController;
import com.evsanor.pressreader.android.core.catalog.CatalogEntry;
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment;
import com.evsanor.pressreader.android.newspaperview.BaseRenderView;
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView;
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView;
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel;
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar;
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView;
import com.evsanor.pressreader.android.pageslider.PageSliderView;

import java.io.File;
import java.util.HashMap;

import analytics.AnalyticsTracker;
import app.articledetails.SmartPopupWindow;
import app.api.SwitchConsumer;
import app.catalog.loader.CallbackAdapter;
import app.common.NullableHolder;
import app.di.providers.AppSettings;
import app.di2.AppContainer;
import app.issue.Article;
import app.translation.EditBookmarkDialog;
import java.util.HashSet;
import app.issue.IssueLayout;
import app.issue.Page;
import app.issue.parse.MyLibraryItem;
import app.issues.ApiRequestTask;
import app.issues.ArticleActionHandler;
import app.issues.BaseActivity;
import app.issues.CatalogConsumer;
import app.issues.IssueOpenTask;
import app.issues.LayoutLoadedConsumer;
import app.issues.NewspaperExitDialogListener;
import app.issues.ActivityCancelListener;
import app.issues.NewspaperMappingFunction;
import app.issues.NewspaperTipsHelper;
import app.issues.OrientationWatcher;
import app.issues.PageChangeHandler;
import app.issues.ProgressRunnable;
import app.issues.ViewDisplayToggle;
import app.issues.ViewRefreshRunnable;
import app.navigation.PageSelector;
import app.session3.SessionState;
import app.session3.ToolbarItemView;
import app.threading.HandlerHolder;
import app.translation.ToolsDialog;
import app.usecases.PreviewUseCase;
import events.EventBus;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import navigation.ActivityHelper;
import requests.ArticleRequest;

/**
 * Shows one issue page by page. The launch intent carries the issue id ("issue_id") and may carry
 * "page_number" or "article_id" to open at; the issue comes from the device library and its layout
 * is read from the downloaded files.
 */
public class NewspaperView extends BaseActivity {

    /** The article to open once the layout is back; static so it outlives recreate(). */
    public static String pendingArticleId;

    /** Page per issue id, kept across recreate() by the menu toggles. */
    public static final IssueViewModels viewModels = new IssueViewModels();

    public final String logTag = "NewspaperView";

    // One issue under the three names the helpers read.
    public MyLibraryItem newspaper;
    public MyLibraryItem libraryItem;
    public MyLibraryItem issueHolder;

    public AppSettings settings;
    public ServiceManager serviceManager;
    public AnalyticsTracker analytics;
    public ActivityHelper activityHelper;
    public CustomProfilesController customProfilesProvider;
    public PreviewUseCase previewUseCase;
    public AnnotationStore annotationStore;
    public CatalogEntry catalogEntry;

    public final CompositeDisposable disposables = new CompositeDisposable();
    public final NewspaperCache newspaperCache = NewspaperCache.instance;
    public final ReadingProgress readingProgress = new ReadingProgress();
    public final ReaderController readerController = new ReaderController();
    public final ArticleHighlighter articleHighlighter = new ArticleHighlighter();
    public final FavoritesController favoritesController = new FavoritesController();
    public final LayoutListener layoutListener = new LayoutListener();
    public final ControlsHider controlsHider = new ControlsHider();
    public PageCache pageCache;

    // Views
    public ViewGroup container;
    public View contentView;
    public View loadingView;
    public ViewFlipper viewFlipper;
    public BaseRenderView renderView;
    public BaseRenderView display;
    public View articleView;
    public ImageView favoriteButton;
    public PageSliderView pageSlider;
    public PageSliderView secondPageSlider;
    public PageSliderView pageStrip;
    public PageViewToolbar toolbar;
    public NewspaperViewNavigationPanel navigationPanel;
    public PageNumberOverlay overlay;
    public SmartPopupWindow smartPopup;
    public FlowRouterFragment router;
    public FlowRouterFragment routerFragment;
    public NewspaperTipsHelper tipsHelper;
    public OrientationWatcher orientationWatcher;
    public RectF highlightRect;

    // State
    public int initialPage = 1;
    public int pendingPage;
    public int lastOrientation = -1;
    public boolean doublePageFits;
    // The toolbar's page-mode button keeps single pages where a spread would fit.
    public boolean singlePageChosen;
    public boolean issueFailed;
    public ExitDialog exitDialog;
    private GestureDetector tapDetector;
    public final PageChangeListener pageChangeListener = new PageChangeListener(this);

    // Refreshes toolbar, slider and tips once the controls have settled after the layout is shown.
    public final Runnable startupTask = new ViewRefreshRunnable(this);
    // Shows the spinner only when a layout load takes a while; the loaded layout removes it.
    public final Runnable pendingTask = () -> setBusy(true);

    /** The gap kept at the left and right edges of a spread: 4 dp. */
    public static int getEdgeMargin() {
        return Math.round(4 * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Chooses single or double pages for the new rotation and shows the same page again.
     */
    public static void refreshOrientation(NewspaperView view) {
        if (view.newspaper == null || view.newspaper.layout == null) {
            return;
        }
        int page = view.currentPageNumber();
        view.prepareViews();
        view.showPage(page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newspaper_view);
        AppContainer app = AppContainer.getInstance();
        settings = app.getSubscriptionProvider();
        serviceManager = app.getAppProvider();
        activityHelper = app.getActivityHelper();
        customProfilesProvider = app.customProfilesProvider.get();
        analytics = app.getAnalyticsTracker();
        previewUseCase = app.getPreviewUseCase();

        container = findViewById(R.id.newspaper_view_container);
        contentView = container;
        loadingView = findViewById(R.id.newspaper_view_loading);
        viewFlipper = findViewById(R.id.newspaper_view_flipper);
        favoriteButton = findViewById(R.id.newspaper_view_favorite);
        pageSlider = findViewById(R.id.newspaper_view_page_slider);
        pageStrip = findViewById(R.id.newspaper_view_page_strip);
        toolbar = findViewById(R.id.newspaper_view_toolbar);
        navigationPanel = findViewById(R.id.newspaper_view_navigation_panel);
        router = (FlowRouterFragment) getSupportFragmentManager().findFragmentById(R.id.newspaper_view_router);
        routerFragment = router;
        smartPopup = new SmartPopupWindow(this);
        tipsHelper = new NewspaperTipsHelper(this, this, container);
        orientationWatcher = new OrientationWatcher(this, this);
        exitDialog = new ExitDialog(this);
        overlay = new PageNumberOverlay((TextView) findViewById(R.id.newspaper_view_page_number));
        tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean shown = pageStrip != null && pageStrip.getVisibility() == View.VISIBLE;
                setToolbarVisible(!shown);
                if (!shown) {
                    controlsHider.schedule(4000L);
                }
                return false;
            }
        });

        Bundle extras = getIntent().getExtras();
        String issueId = extras != null ? extras.getString("issue_id") : null;
        MyLibraryItem issue = TextUtils.isEmpty(issueId) ? null : app.getReadingEvents().findIssue(issueId);
        if (issue == null) {
            onLoadFailed();
            return;
        }
        setIssue(issue);
        // Opens where the issue was left, or where it was before a toggle's recreate(); a
        // page_number or article_id in the extras still wins once the layout is back.
        int lastPage = readingProgress.lastPage(issue);
        if (lastPage > 0) {
            initialPage = lastPage;
        }
        IssueViewModel model = viewModels.get(issueId);
        if (model.page > 0) {
            initialPage = model.page;
        }
        // The single page view is there before the layout arrives: its size decides whether
        // spreads fit.
        prepareViews();
        // Whether spreads fit is measured on the laid-out page view, so the layout is read once
        // the views have their size.
        OneShotPreDrawListener.add(viewFlipper, () -> loadLayout(false));

        // Opening an issue counts and fetches custom profiles off the main thread.
        disposables.add(Single.fromCallable(new IssueOpenTask(this)).subscribeOn(Schedulers.io())
                .subscribe(ignored -> { }, new SwitchConsumer(5, this)));
        // Starts the reading session of the issue once.
        disposables.add(Single.fromCallable(new ApiRequestTask(0, this)).subscribeOn(Schedulers.io())
                .subscribe(ignored -> { }, new SwitchConsumer(5, this)));
        // Download progress of this issue: redraw or reload logos of the pages near the current one.
        disposables.add(EventBus.observe(SessionState.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state.owner != null && TextUtils.equals(state.owner.getKey(), newspaper.getKey())) {
                        new PageChangeHandler(this, state).run();
                    }
                }, new SwitchConsumer(5, this)));
        // The reader toolbar's buttons post their clicks on the bus.
        disposables.add(EventBus.observe(ToolbarItemView.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onToolbarItem, new SwitchConsumer(5, this)));
        // The publication's catalog entry drives the favourite button.
        disposables.add(Single.fromCallable(() -> new NullableHolder<>(app.getAccountProvider()
                        .findCatalogEntry(serviceManager.getService(issue.getServiceName()), issue.getCid())))
                .subscribeOn(Schedulers.io())
                .filter(holder -> holder.value != null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CatalogConsumer(this), new SwitchConsumer(5, this)));
        analytics.trackNewspaperViewShown(this, issue);
    }

    private void setIssue(MyLibraryItem issue) {
        newspaper = issue;
        libraryItem = issue;
        issueHolder = issue;
        annotationStore = new AnnotationStore();
        newspaperCache.put(issue);
    }

    /**
     * Reads the layout on an io thread; LayoutLoadedConsumer finishes the set-up, CallbackAdapter
     * reports a failure.
     */
    private void loadLayout(boolean note) {
        HandlerHolder.ensure();
        HandlerHolder.handler.postDelayed(pendingTask, 500L);
        final MyLibraryItem issue = newspaper;
        disposables.add(Single.fromCallable(() -> {
                    IssueLayout layout = IssueLayout.load(issue);
                    if (layout == null) {
                        throw new IllegalStateException("No layout for " + issue.getKey());
                    }
                    issue.layout = layout;
                    return layout;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LayoutLoadedConsumer(this, note), new CallbackAdapter(0, this)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the text flow the reader is no longer busy.
        setBusy(false);
        if (orientationWatcher != null && orientationWatcher.canDetectOrientation()) {
            orientationWatcher.enable();
        }
    }

    @Override
    public void onPause() {
        if (orientationWatcher != null) {
            orientationWatcher.disable();
        }
        if (newspaper != null) {
            viewModels.get(newspaper.getIssueId()).setPage(currentPageNumber(), false);
            readingProgress.update(newspaper);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        HandlerHolder.ensure();
        HandlerHolder.handler.removeCallbacks(startupTask);
        HandlerHolder.handler.removeCallbacks(pendingTask);
        controlsHider.cancel();
        super.onDestroy();
    }

    // A full issue (not a free sample) shows all its regions; a sample only to subscribers.
    @Override
    public AccessState accessState() {
        return newspaper != null && !newspaper.isSample() ? AccessState.GRANTED : AccessState.DENIED;
    }

    // A single tap anywhere brings the controls back, or hides them when they are shown.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (tapDetector != null) {
            tapDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshOrientation(this);
    }

    @Override
    public void onBackPressed() {
        // An open flow closes first, then the highlight of the article it showed.
        if (router != null && router.handleBack()) {
            setBusy(false);
            return;
        }
        if (articleHighlighter.article != null) {
            new ArticleActionHandler(this, articleHighlighter.article, currentPageNumber()).clearHighlight();
            articleHighlighter.article = null;
            return;
        }
        super.onBackPressed();
    }

    private int currentPageNumber() {
        Page page = renderView != null ? renderView.getCurrentPage() : null;
        return page != null ? page.number : initialPage;
    }

    /**
     * Puts the single or double page view into the flipper: double pages on a landscape screen
     * when a spread fits, single pages otherwise.
     */
    public void prepareViews() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean wantDouble = landscape && doublePageFits && !singlePageChosen;
        if (toolbar != null) {
            toolbar.setDoublePageVisibility(landscape && doublePageFits);
            toolbar.setDoublePage(wantDouble);
        }
        if (renderView != null && (renderView instanceof DoublePageNewspaperView) == wantDouble) {
            return;
        }
        NewspaperRenderView host = (NewspaperRenderView) viewFlipper.getCurrentView();
        if (renderView != null) {
            host.removeView(renderView);
        }
        renderView = wantDouble ? new DoublePageNewspaperView(this, null) : new SinglePageNewspaperView(this, null);
        display = renderView;
        renderView.setListener(pageChangeListener);
        host.addView(renderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pageCache = new PageCache(renderView);
    }

    /** Binds the loaded layout and opens the first page to show. */
    public void updateLayout(boolean note) {
        IssueLayout layout = newspaper.layout;
        int number = Math.max(1, Math.min(initialPage, newspaper.getPageCount()));
        Page page = layout.getPage(number);
        if (page != null) {
            renderView.setCurrentPage(page, note);
        }
        setBusy(false);
    }

    public void showPage(int number) {
        if (renderView == null || newspaper == null || newspaper.layout == null) {
            initialPage = number;
            return;
        }
        Page page = newspaper.layout.getPage(number);
        if (page != null) {
            renderView.setCurrentPage(page, false);
        }
    }

    /** Opens the page at the given number, then clears it. */
    public void applyPendingPage(int number) {
        if (number > 0) {
            showPage(number);
        }
        pendingPage = 0;
    }

    public void openArticle(Article article) {
        pendingArticleId = null;
        if (article.page != null) {
            showPage(article.page.number);
        }
        display.showArticle(article);
    }

    /** Opens the article that was pending when the activity was recreated. */
    public void showPendingArticle() {
        if (!TextUtils.isEmpty(pendingArticleId) && newspaper != null && newspaper.layout != null) {
            Article article = newspaper.layout.findArticle(pendingArticleId);
            if (article != null) {
                openArticle(article);
            }
        }
    }

    /** The article's regions on its page are highlighted and the page scrolled to it. */
    public void openArticleLayout(Article article) {
        if (article.page != null) {
            showPage(article.page.number);
        }
        display.setHighlightCurrentArticle(true, article);
        articleHighlighter.highlight(article);
        renderView.postInvalidate();
    }

    /** A tap on an article's text on the page highlights it and opens it as text over the pages. */
    public void onArticleTapped(Article article) {
        articleHighlighter.highlight(article);
        if (router != null && !router.hasFragments()) {
            new ArticleActionHandler(this, article, article.page != null ? article.page.number : currentPageNumber()).openArticle();
        }
    }

    /** The article opens as text in the flow over the pages. */
    public void showArticleDetails(Article article) {
        new ArticleActionHandler(this, article, article.page != null ? article.page.number : currentPageNumber())
                .onArticleSelected(renderView, article);
    }

    /** Pages are drawn again from the files; a forced reload drops the tiles drawn so far. */
    public void reloadPages(Page page, boolean resetTiles, boolean keepPosition, boolean redraw) {
        if (renderView == null || newspaper == null || newspaper.layout == null) {
            return;
        }
        int number = keepPosition || page == null ? currentPageNumber() : page.number;
        if (resetTiles) {
            renderView.getDisplayBox().reset();
        }
        Page target = newspaper.layout.getPage(number);
        if (target != null) {
            renderView.setCurrentPage(target, true);
        }
        if (redraw) {
            renderView.postInvalidate();
        }
    }

    /** Reads the layout again, keeping the page shown. */
    public void reloadIssue() {
        initialPage = currentPageNumber();
        loadLayout(true);
    }

    public void redraw() {
        if (renderView != null) {
            renderView.getDisplayBox().refresh();
            renderView.postInvalidate();
        }
    }

    /** Title, page slider and tips follow the page now shown. */
    public void updateState() {
        if (isFinishing() || newspaper == null) {
            return;
        }
        refreshToolbar();
        if (pageSlider != null && renderView != null && renderView.getCurrentPage() != null) {
            pageSlider.setCurrentPage(renderView.getCurrentPage().number);
        }
        if (tipsHelper != null) {
            tipsHelper.show();
        }
    }

    public void refreshToolbar() {
        if (newspaper != null) {
            setTitle(newspaper.getTitle());
        }
        // The toolbar shows the issue and the position once a page is shown.
        if (toolbar != null && newspaper != null && newspaper.layout != null && newspaper.pageNumber > 0) {
            if (toolbar.item != newspaper) {
                toolbar.setItem(newspaper);
                if (toolbar.listenIcon != null) {
                    toolbar.listenIcon.setVisibility(canListen() ? View.VISIBLE : View.GONE);
                }
            } else {
                toolbar.updateTitle(renderView instanceof DoublePageNewspaperView);
            }
            toolbar.setTitle(newspaper.getTitle());
        }
        if (favoriteButton != null) {
            favoriteButton.setVisibility(catalogEntry != null ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The toolbar's buttons this screen serves: back leaves the reader, the slider button shows
     * or hides the page slider, more and overflow open the options menu.
     */
    public void onToolbarItem(ToolbarItemView event) {
        switch (event.type) {
            case back:
                onBackPressed();
                break;
            case pageSlider:
                if (pageSlider != null) {
                    pageSlider.setVisibility(pageSlider.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
            case more:
            case overflow:
            case More:
                openOptionsMenu();
                break;
            case home:
                finish();
                break;
            case pageMode:
                // Between spreads and single pages, on the page shown.
                singlePageChosen = !singlePageChosen;
                refreshOrientation(this);
                break;
            case toc:
            case switchToSF:
            case TextView:
                showTextView();
                break;
            case PageView:
                // Back to the pages: the text view over them closes.
                if (router != null && router.hasFragments()) {
                    router.resetFragments();
                }
                if (navigationPanel != null) {
                    navigationPanel.switchMode(true);
                }
                break;
            case Favorites:
                // The text flow over the pages flipped the flag itself and only asks to store it.
                if (catalogEntry != null && router != null && router.getTopFragment() instanceof app.callbacks.TextFlowFragment) {
                    favoritesController.setFavorite(catalogEntry.favorite);
                    break;
                }
                // The same toggle as the favourite button, once the publication is known.
                if (catalogEntry != null && favoriteButton != null) {
                    favoriteButton.performClick();
                }
                break;
            case Font:
                new ToolsDialog(this).show();
                break;
            case share:
                shareArticle();
                break;
            case bookmark:
                bookmarkArticle();
                break;
            case listen:
                listen();
                break;
            default:
                break;
        }
    }

    /** The article the toolbar's buttons act on: the highlighted one, else the page's first. */
    private Article currentArticle() {
        if (articleHighlighter.article != null) {
            return articleHighlighter.article;
        }
        Page page = renderView == null ? null : renderView.getCurrentPage();
        return page == null || page.articles == null || page.articles.isEmpty() ? null : page.articles.get(0);
    }

    /**
     * The toolbar's share: the app's chooser with the highlighted article's link, else with the
     * link of the page shown (the issue's pages, ShareLinkAction).
     */
    private void shareArticle() {
        Article article = articleHighlighter.article;
        Service service = issueService();
        sharing.SharingController controller = AppContainer.getInstance().pushHolder;
        if (service != null && article != null) {
            controller.shareArticle(this, service, article);
        } else if (service != null) {
            app.issue.Issue issue = newspaper.getIssue();
            sharing.ShareLinkAction share = new sharing.ShareLinkAction(controller, this, null, issue);
            disposables.add(controller.getSharingUseCase().createBookmark(this, service, null, issue, null, java.util.Collections.singleton(currentPageNumber()))
                    .subscribe(share::invoke, error -> { }));
        }
    }

    /** The service the issue was opened under; the page's articles are that service's. */
    private Service issueService() {
        return newspaper == null ? null : serviceManager.getService(newspaper.getServiceName());
    }

    /** The article tools' bookmark: the label picker, filed under the issue's service. */
    private void bookmarkArticle() {
        Article article = currentArticle();
        Service service = issueService();
        if (article != null && service != null && AppContainer.getInstance().getAppConfiguration().bookmarks.enabled) {
            new EditBookmarkDialog(this, service, null, new HashSet<>(article.collections), article).show();
        }
    }

    /**
     * The toolbar's listen: the radio player over the pages reads the issue aloud from the page
     * shown. The service finds the issue in the library by cid and day, and its notification leads
     * back to the page view.
     */
    private void listen() {
        if (router == null || !canListen()) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("issue_title", newspaper.getTitle());
        args.putString("issue_cid", newspaper.getCid());
        args.putString("issue_date", new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(newspaper.getIssueDate()));
        // A library item without a service name is the current service's, as the reader's requests take it.
        Service service = serviceManager.resolveService(newspaper.getServiceName());
        args.putString("issue_service_name", service != null ? service.name : newspaper.getServiceName());
        args.putInt("issue_page", currentPageNumber() - 1);
        args.putBoolean("issue_back_pageview", true);
        com.evsanor.pressreader.android.core.RouterFragment.addFragment(router,
                activityHelper.fragmentFactory.createSubscriptionFragment(args), false, null);
    }

    /**
     * Listening needs an issue the server activated with radio support, and the radio not turned
     * off in the settings (the same rule as the layout load's radio preview).
     */
    private boolean canListen() {
        return newspaper != null && newspaper.isRadioSupported() && !settings.isRadioDisabled();
    }

    /** The issue as text from the page shown, over the pages. */
    public void showTextView() {
        if (navigationPanel != null) {
            navigationPanel.switchMode(false);
        }
        if (router != null && !router.hasFragments() && newspaper != null && newspaper.layout != null) {
            // The flow's page preview hands its article to the reader: back to the pages, at it.
            router.sharedState().setKeyStore(new TextFlowReader(this));
            new ArticleActionHandler(this, null, currentPageNumber()).openArticle();
        }
    }

    /** What the text flow over the pages asks of the reader. */
    static final class TextFlowReader implements app.flow.listeners.FlowReaderListener {
        private final NewspaperView outer;

        TextFlowReader(NewspaperView outer) {
            this.outer = outer;
        }

        @Override
        public void showArticle(Article article, boolean isTemp, boolean forceSetIssue) {
            if (article == null) {
                return;
            }
            outer.router.resetFragments();
            if (outer.navigationPanel != null) {
                outer.navigationPanel.switchMode(true);
            }
            outer.openArticleLayout(article);
        }

        @Override
        public void showComment(Article article, tq.Comment comment) {
            outer.showArticleDetails(article);
        }

        @Override
        public void refresh() {
        }
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (navigationPanel != null) {
            navigationPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
        if (pageStrip != null) {
            pageStrip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void hidePageSlider() {
        if (pageSlider != null) {
            pageSlider.setVisibility(View.GONE);
        }
    }

    public void setBusy(boolean busy) {
        if (loadingView != null) {
            loadingView.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }

    /** The reader menu closes before a toggle applies. */
    public void hideMenu(ArticleRequest request) {
        request.dismiss();
    }

    public void showArticle(ArticleRequest request) {
        hideMenu(request);
    }

    public AppSettings getAppSettings() {
        return settings;
    }

    public View getPageView() {
        return renderView;
    }

    public BaseRenderView getCurrentRenderView() {
        return renderView;
    }

    public BaseRenderView getActiveRenderView() {
        return renderView;
    }

    public View currentView() {
        return renderView;
    }

    public void onIssueRecovered() {
        if (exitDialog.dialog != null) {
            exitDialog.dialog.dismiss();
        }
        redraw();
    }

    public void onLoadFailed() {
        issueFailed = true;
        HandlerHolder.ensure();
        HandlerHolder.handler.removeCallbacks(pendingTask);
        setBusy(false);
        if (!isFinishing()) {
            exitDialog.show();
        }
    }

    /** Tells the reader the issue could not be opened; closing it finishes the activity. */
    public static final class ExitDialog {
        public final NewspaperView outer;
        public AlertDialog dialog;

        public ExitDialog(NewspaperView outer) {
            this.outer = outer;
        }

        public void show() {
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            dialog = new AlertDialog.Builder(outer, R.style.Theme_Pressreader_Light_Dialog_Alert)
                    .setTitle(R.string.error_dialog_title)
                    .setMessage(R.string.newspaper_view_open_failed)
                    .setPositiveButton(R.string.btn_ok, new NewspaperExitDialogListener(outer))
                    .setOnCancelListener(new ActivityCancelListener(this))
                    .create();
            dialog.show();
        }
    }

    public interface PageListener {
        void onPageChanged(Page page);
    }

    /** The render views report the page shown here. */
    public static final class PageChangeListener implements PageListener {
        public final NewspaperView outer;

        public PageChangeListener(NewspaperView outer) {
            this.outer = outer;
        }

        @Override
        public void onPageChanged(Page page) {
            if (page == null || outer.newspaper == null) {
                return;
            }
            outer.newspaper.setCurrentPage(page.number, false);
            outer.readerController.getState().currentPage = page;
            outer.overlay.show(page.number, outer.newspaper.getPageCount());
            HandlerHolder.ensure();
            HandlerHolder.handler.post(new ProgressRunnable(this));
            HandlerHolder.handler.post(outer.startupTask);
        }
    }

    /** The page strip and the slider open the page picked there. */
    public static final class PageSliderListener implements PageSelector.ArticleSelectListener {
        public final NewspaperView outer;

        public PageSliderListener(NewspaperView outer) {
            this.outer = outer;
        }

        @Override
        public void onSelected(Page page) {
            outer.newspaper.setCurrentPage(page.number, true);
            outer.showPage(page.number);
            outer.controlsHider.schedule(4000L);
        }
    }

    /** Hides the toolbar and the page strip after a delay. */
    public final class ControlsHider implements Runnable {
        public void schedule(long delay) {
            HandlerHolder.ensure();
            HandlerHolder.handler.removeCallbacks(this);
            HandlerHolder.handler.postDelayed(this, delay);
        }

        public void cancel() {
            HandlerHolder.ensure();
            HandlerHolder.handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!isFinishing()) {
                setToolbarVisible(false);
            }
        }
    }

    /** "page / pages" over the page for a moment after each page change. */
    public final class PageNumberOverlay {
        private final TextView view;
        private final Runnable hide = new ViewDisplayToggle(NewspaperView.this);

        public PageNumberOverlay(TextView view) {
            this.view = view;
        }

        public void show(int page, int pageCount) {
            view.setText(page + " / " + pageCount);
            setVisible(true);
            HandlerHolder.ensure();
            HandlerHolder.handler.removeCallbacks(hide);
            HandlerHolder.handler.postDelayed(hide, 1500L);
        }

        public void setVisible(boolean visible) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Annotations of the issue; the annotation load marks them loaded. */
    public static final class AnnotationStore {
        public volatile boolean loaded;

        public boolean isLoaded() {
            return loaded;
        }
    }

    /** The error of a layout load: the issue is reported as not openable. */
    public final class LayoutListener {
        public void onError(Throwable error) {
            onLoadFailed();
        }
    }

    /** The article the reader is on and the page shown. */
    public static final class ReaderController {
        public static final class State {
            public Article currentArticle;
            public Page currentPage;
        }

        private final State state = new State();

        public State getState() {
            return state;
        }
    }

    /** The article whose regions are highlighted on the page. */
    public final class ArticleHighlighter {
        public Article article;

        public void highlight(Article article) {
            this.article = article;
            readerController.getState().currentArticle = article;
        }

        public void reset() {
            if (article != null && display != null) {
                display.setHighlightCurrentArticle(false, article);
            }
            article = null;
        }
    }

    /** Stores the favourite flag of the issue's publication on its service. */
    public final class FavoritesController {
        public void setFavorite(boolean favorite) {
            // The mapping answers the catalogue update as a Completable.
            disposables.add(Single.just(favorite)
                    .flatMapCompletable(new NewspaperMappingFunction(0, NewspaperView.this))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> refreshToolbar(), new SwitchConsumer(5, NewspaperView.this)));
        }
    }

    /** The last page read of each issue, kept in the settings so the issue reopens there. */
    public final class ReadingProgress {
        public void update(MyLibraryItem issue) {
            if (issue == null || settings == null) {
                return;
            }
            settings.preferences.edit().putInt("newspaper_view_last_page_" + issue.getKey(), currentPageNumber()).apply();
        }

        public int lastPage(MyLibraryItem issue) {
            return settings.preferences.getInt("newspaper_view_last_page_" + issue.getKey(), 0);
        }
    }

    /** A page is cached once its render view has a tile folder for it. */
    public static final class PageCache {
        private final BaseRenderView view;

        public PageCache(BaseRenderView view) {
            this.view = view;
        }

        public boolean isCached(int page) {
            File dir = new File(BaseRenderView.cacheDir(view), String.valueOf(page));
            String[] files = dir.list();
            return files != null && files.length > 0;
        }
    }

    /** Issues open in a reader, by key, so a reload hands its layout to the same item. */
    public static final class NewspaperCache {
        public static final NewspaperCache instance = new NewspaperCache();
        private final HashMap<String, MyLibraryItem> items = new HashMap<>();

        public synchronized void put(MyLibraryItem issue) {
            items.put(issue.getKey(), issue);
        }

        public synchronized MyLibraryItem find(String key) {
            return items.get(key);
        }
    }

    public static final class IssueViewModel {
        public int page;

        /** The toggles pass forced = true before recreate(); either way the page is kept. */
        public void setPage(int page, boolean forced) {
            this.page = page;
        }
    }

    public static final class IssueViewModels {
        private final HashMap<String, IssueViewModel> models = new HashMap<>();

        public synchronized IssueViewModel get(String issueId) {
            IssueViewModel model = models.get(issueId);
            if (model == null) {
                model = new IssueViewModel();
                models.put(issueId, model);
            }
            return model;
        }
    }
}
