/*
 * Hosts a horizontal pager of ArticleDetailsView pages, one screen wide each, over the articles of
 * a FlowAdapter. A shared toolbar, tools block and page preview follow whichever page is current.
 * setupFlow builds the pager adapter, snap helper, insertion subscription and service-change
 * subscription, first tearing down the ones from any earlier call. When the snap helper reports a
 * page change, the old page's reading is committed to the PlaybackController, and the new page
 * becomes currentView. bindArticle then rewires the shared views to that page, and the presenter
 * restarts with a fresh tracker. If the article is not in the adapter, or once an active service
 * change arrives, the pager shows only that one article.
 */
package com.evsanor.pressreader.android.reading.nativeflow;

import navigation.ActivityHelper;
import com.evsanor.arkansas.android.R;
import events.EventBus;
import app.shared.android.core.domain.AppConfig;
import app.client.android.base.core.DeviceUtils;
import app.session3.ServiceChangedEvent;
import app.issue.Article;
import app.issue.Page;
import app.client.android.base.core.source.LaunchSource;
import com.evsanor.pressreader.android.core.analytics.tracking.PlaybackController;
import app.client.android.base.core.stats.reading.tracking.ReadingMapTracker;
import app.client.android.base.core.stats.reading.tracking.ReadingStatsReporter;
import app.client.android.base.core.viewer.ArticleViewer;
import app.di2.AppContainer;
import com.reader.app.core.flow.ui.mode.FlowMode;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.main.shared.core.reading.flow.item.ArticleFlowItem;
import app.main.shared.core.reading.flow.item.FlowItem;
import app.util.ArrayUtils;
import com.reader.app.core.data.language.LanguageMenu;
import app.client.android.base.widgets.snap.AlignedSnapHelper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.flows.FlowBlockListView;
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview;
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.List;

import cards.ArticleCardBinder;

public class ArticlesView extends FrameLayout {

    /**
     * Page whose article drives the toolbar, tools block and preview. It is null until the first
     * page binds, and a service change resets it to null so the next bound page takes over.
     */
    public ArticleDetailsView currentView;
    public ArticleCardBinder pdfDocumentController;
    public String explicitHashtag;

    public interface ArticleChangeListener {
        void onArticleChanged(Article article);
    }

    public AnimatedPagePreview pagePreview;
    public ArticleToolsBlock toolsBlock;
    public Toolbar toolbar;
    public View bottomToolbar;
    public View prevButton;
    public View nextButton;

    public RecyclerView articlesRecycler;
    /**
     * Set by an active service change. Together with an article missing from the adapter, it puts
     * the pager into single-item mode, and nothing in this class sets it back.
     */
    public boolean refreshed;

    /**
     * Article of the current page; getCurrentPosition looks it up in flowAdapter to find where the
     * nav buttons scroll from.
     */
    public Article currentArticle;
    public FlowAdapter flowAdapter;

    public ArticlesView(Context context) {
        super(context);
        initViews();
    }

    public ArticlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Reading-session tracker for the current page; resetPresenter gives it a fresh
     * ReadingMapTracker on each page change.
     */
    public PlaybackController presenter;

    private int getCurrentPosition() {
        return flowAdapter.indexOf(currentArticle);
    }

    /**
     * Disabled buttons are drawn at half opacity.
     */
    public final void updateNavButtons(int position) {
        prevButton.setEnabled(hasPrevious(position));
        prevButton.setAlpha(prevButton.isEnabled() ? 1.0f : 0.5f);
        nextButton.setEnabled(hasNext(position));
        nextButton.setAlpha(nextButton.isEnabled() ? 1.0f : 0.5f);
    }

    public ArticleDetailsView getCurrentView() {
        return currentView;
    }

    public void setExplicitHashtag(String explicitHashtag) {
        this.explicitHashtag = explicitHashtag;
    }

    public final void initViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.article_view,
                this);

        articlesRecycler = (RecyclerView) findViewById(R.id.articles);
        articlesRecycler.setLayoutManager(new LinearLayoutManager(getContext(),
                RecyclerView.HORIZONTAL, false));

        toolsBlock = (ArticleToolsBlock) findViewById(R.id.articleToolsBlock);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // In full-screen reading the pager is inset so it sits between the toolbar and the tools
        // block. The bottom inset waits for a post because toolsBlock has no height until it is
        // laid out. That posted block runs after the top margin below is set, and it reapplies the
        // same params object.
        if (DeviceUtils.isFullScreenReading()) {
            FrameLayout.LayoutParams lp = (LayoutParams) articlesRecycler.getLayoutParams();
            toolsBlock.post(() -> {
                lp.bottomMargin = toolsBlock.getHeight();
                articlesRecycler.setLayoutParams(lp);
            });

            // The top margin is the theme's action bar height converted to pixels; if the theme
            // does not resolve that attribute, the top margin is left as it was.
            TypedValue tv = new TypedValue();
            if (getContext().getTheme().
                    resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                lp.topMargin = actionBarHeight;
            }

            articlesRecycler.setLayoutParams(lp);
        }

        pagePreview = (AnimatedPagePreview) findViewById(R.id.page_preview);
        bottomToolbar = findViewById(R.id.bottom_toolbar);

        presenter = new PlaybackController(ReadingStatsReporter.getInstance(), AppContainer.instance.getEvleNixStore());

        nextButton = toolbar.findViewById(R.id.toolbar_btn_next);
        prevButton = toolbar.findViewById(R.id.toolbar_btn_prev);

        // Both buttons start from the current article's index in flowAdapter and scroll one page
        // with animation; the snap helper's callback then makes the target page current.
        nextButton.setOnClickListener(view -> {
            int position = getCurrentPosition();
            if (hasNext(position)) {
                articlesRecycler.smoothScrollToPosition(position + 1);
            }
        });
        prevButton.setOnClickListener(view -> {
            int position = getCurrentPosition();
            if (hasPrevious(position)) {
                articlesRecycler.smoothScrollToPosition(position - 1);
            }
        });
    }

    /**
     * Slides the whole view up from below its own height over 350 ms. Before layout getHeight is
     * 0, so the display height is used as the starting offset.
     */
    public void animateIn() {
        int height = getHeight();
        if (height == 0) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            height = display.getHeight();
        }

        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", height, 0);
        anim.setDuration(350L).setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.play(anim);

        set.start();
    }

    /**
     * The old session is stopped before its tracker is replaced, so the new session starts with a
     * fresh tracker.
     */
    public void resetPresenter() {
        ReadingMapTracker tracker = new ReadingMapTracker();
        presenter.stop();
        presenter.tracker = tracker;
        presenter.start();
    }

    /**
     * Expects the FrameLayout built by createHolder, whose first child is the page's
     * ArticleDetailsView.
     */
    public static class ArticlePageViewHolder extends RecyclerView.ViewHolder {
        public ArticleDetailsView articleView;

        public ArticlePageViewHolder(View itemView) {
            super(itemView);

            FrameLayout root = (FrameLayout) itemView;
            articleView = (ArticleDetailsView) root.getChildAt(0);
        }
    }

    public final boolean hasPrevious(int position) {
        return position > 0;
    }

    /**
     * Counts the pager adapter's items, so in single-item mode there is no next page. Example: 5
     * items at position 4 gives 4 < 4, which is false.
     */
    public final boolean hasNext(int position) {
        return position < articlesRecycler.getAdapter().getItemCount() - 1;
    }

    public void loadFlowBlock(FlowBlockListView recyclerView,
                              Article article,
                              Service service,
                              ArticleCardBinder pdfDocumentController,
                              FlowMode section,
                              ArticleDetailsView.Listener listener,
                              ArticleViewer.Callback viewCallback,
                              CompositeDisposable disposables) {
        // The selection listener keeps the feed list in step with the pager: it finds the first
        // article card whose article id matches the newly shown article and scrolls the feed to
        // it, passing -1 when no card matches.
        setupFlow(recyclerView.adapter,id -> {
            RecyclerView.LayoutManager layoutManager = recyclerView.recyclerView.getLayoutManager();
            int idx = -1;
            FlowAdapter adapter = recyclerView.adapter;
            List<FlowItem> cards = adapter.data.items;

            for(int i = 0 ; i < cards.size() ; i++) {
                FlowItem card = cards.get(i);
                if((card instanceof ArticleFlowItem) && ((ArticleFlowItem)card).article.getId().equals(id.getId())) {
                    idx = i;
                    break;
                }
            }
            layoutManager.scrollToPosition(idx);
        }, article, service, pdfDocumentController, section, listener, viewCallback, disposables);
    }

    // The language the flow asked the articles in (null: as they come); pages are bound in it.
    public LanguageMenu.LanguageOption translation;

    /**
     * Kept so that a later setupFlow can detach the old snap helper, remove the old scroll
     * listener and dispose the old subscriptions before installing new ones; without this, each
     * service change would add another set.
     */
    private SnapHelper pagerSnap;
    private RecyclerView.OnScrollListener pagerScrollListener;
    private Disposable insertionSubscription;
    private Disposable serviceSubscription;

    /** The flow's form: pages through the top feed's articles, shown in translation when given. */
    public void bind(FlowBlockListView feed, Article article, Service service, ArticleCardBinder pdfController, FlowMode mode,
                     ArticleDetailsView.Listener listener, LanguageMenu.LanguageOption translation, CompositeDisposable disposables) {
        this.translation = translation;
        loadFlowBlock(feed, article, service, pdfController, mode, listener, null, disposables);
    }

    /** The flow's form without a feed: pages through adapter's articles, telling selectionListener each change. */
    public void bind(FlowAdapter adapter, ArticleChangeListener selectionListener, Article article, Service service,
                     ArticleCardBinder pdfController, FlowMode mode, ArticleDetailsView.Listener listener,
                     LanguageMenu.LanguageOption translation, CompositeDisposable disposables) {
        this.translation = translation;
        setupFlow(adapter, selectionListener, article, service, pdfController, mode, listener, null, disposables);
    }

    /**
     * Can run more than once on the same view, because the service-change handler calls it again;
     * what an earlier run installed is torn down below before it is replaced.
     */
    public void setupFlow(FlowAdapter flowAdapter,
                          ArticleChangeListener selectionListener,
                          Article article,
                          Service service,
                          ArticleCardBinder pdfDocumentController,
                          FlowMode section,
                          ArticleDetailsView.Listener listener,
                          ArticleViewer.Callback viewCallback,
                          CompositeDisposable disposables) {
        this.pdfDocumentController = pdfDocumentController;
        pagePreview.setPdfDocumentController(this.pdfDocumentController);

        this.flowAdapter = flowAdapter;
        int position = flowAdapter.indexOf(article);
        // An article outside the adapter's data (index -1) is shown alone in a one-page pager.
        final boolean singleArticle = position == -1;

        currentArticle = article;
        articlesRecycler.setAdapter(new RecyclerView.Adapter() {

            public ArticlePageViewHolder createHolder(ViewGroup parent) {
                FrameLayout root = new FrameLayout(parent.getContext());
                int screenWidth = DeviceUtils.getScreenSize(parent.getContext()).x;
                // Each page is exactly one screen wide, which lets PagerSnapHelper settle on one
                // article at a time.
                root.setLayoutParams(new RecyclerView.LayoutParams(screenWidth, ViewGroup.LayoutParams.MATCH_PARENT));

                ArticleDetailsView view = new ArticleDetailsView(parent.getContext(), null, toolbar, bottomToolbar);
                view.setExplicitHashtag(explicitHashtag);
                root.addView(view);

                return new ArticlePageViewHolder(root);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return createHolder(viewGroup);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder pageHolder, int position) {
                ArticlePageViewHolder holder = (ArticlePageViewHolder) pageHolder;
                holder.articleView.setPdfController(pdfDocumentController);
                holder.articleView.setListener(listener);

                Article articleToBind;
                if (isSingleItem()) {
                    articleToBind = currentArticle;
                } else {
                    // Request more articles when close to the end of the loaded list
                    if (position >= flowAdapter.data.articles.size() - 3) {
                        // Example: with 20 articles loaded, binding position 17, 18 or 19 calls
                        // loadMore, so several binds near the end can each request more.
                        flowAdapter.loadMore();
                    }
                    articleToBind = flowAdapter.data.articles.get(position);
                }
                // Pages are bound with the chosen translation's code, or with null to show
                // articles as they come.
                holder.articleView.bind(articleToBind, service, translation != null ? translation.code : null, articleToBind.headerImage, section);
                // The first page bound after setup, or after a service change, becomes current.
                // Its bindArticle is posted so it runs after this bind pass, with equal from and
                // to positions, which means no page-change move.
                if (currentView == null) {
                    resetPresenter();
                    currentView = holder.articleView;
                    if (viewCallback != null) {
                        currentView.attachCallback(viewCallback);
                    }
                    currentView.post(() -> bindArticle(listener, position, position, section));
                }
            }

            @Override
            public int getItemCount() {
                return isSingleItem() ? 1 : flowAdapter.data.articles.size();
            }

            public final boolean isSingleItem() {
                return singleArticle || refreshed;
            }
        });

        if (pagerSnap != null) {
            pagerSnap.attachToRecyclerView(null);
        }
        SnapHelper snap = new PagerSnapHelper();
        pagerSnap = snap;
        snap.attachToRecyclerView(articlesRecycler);
        // Starts the helper at the article's index, or at 0 in single-item mode; its callback
        // receives the page left and the page reached.
        AlignedSnapHelper alignedSnapHelper = new AlignedSnapHelper(snap, position != -1 ? position : 0,
                articlesRecycler.getAdapter(), (fromPosition, toPosition) -> {
            // Page changes are ignored in single-item mode, because the only page was already made
            // current when it was bound.
            if (!singleArticle && !refreshed) {
                if (currentView != null) {
                    // Commits the outgoing page's reading before resetPresenter swaps in a new
                    // tracker; doing these in the other order would drop that reading.
                    detachView(currentView);
                }

                ArticlePageViewHolder holder = (ArticlePageViewHolder) articlesRecycler.findViewHolderForAdapterPosition(toPosition);
                currentView = holder.articleView;
                selectionListener.onArticleChanged(currentView.getArticle());
                bindArticle(listener, fromPosition, toPosition, section);
                resetPresenter();
            }
        }
        );
        if (pagerScrollListener != null) {
            articlesRecycler.removeOnScrollListener(pagerScrollListener);
        }
        pagerScrollListener = alignedSnapHelper;
        articlesRecycler.addOnScrollListener(alignedSnapHelper);

        if (insertionSubscription != null) {
            insertionSubscription.dispose();
        }
        // range.first is the start index and range.second the number of inserted articles, as
        // notifyItemRangeInserted takes them; the nav buttons are refreshed because a next page
        // may now exist.
        insertionSubscription = flowAdapter.insertions.subscribe(range -> {
            if (!singleArticle && !refreshed) {
                RecyclerView.Adapter adapter = articlesRecycler.getAdapter();
                adapter.notifyItemRangeInserted(range.first, range.second);
                updateNavButtons(getCurrentPosition());
            }
        });
        disposables.add(insertionSubscription);
        if (serviceSubscription != null) {
            serviceSubscription.dispose();
        }
        // Only a change to an active service triggers a rebuild. The rebuild switches to
        // single-item mode on the current article with the new service, and clearing currentView
        // lets the rebuilt pager's first bound page become current.
        serviceSubscription = EventBus.instance.bus.listen(ServiceChangedEvent.class)
                .filter((Predicate<ServiceChangedEvent>) event -> event.service.active)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    refreshed = true;
                    currentView = null;
                    setupFlow(flowAdapter, selectionListener, currentArticle, event.service, pdfDocumentController, section, listener, viewCallback, disposables);
                });
        disposables.add(serviceSubscription);
        // Jumps straight to the article's page without animating.
        articlesRecycler.scrollToPosition(position);

    }

    /**
     * A flow counts as navigable only on a phone in Profile or TopNews mode; bindArticle hides the
     * page preview for such flows.
     */
    public boolean isNavigable(FlowMode section) {
        return !DeviceUtils.isTablet() && ArrayUtils.contains(section, new FlowMode[]{
                FlowMode.Profile,
                FlowMode.TopNews
        });
    }

    /**
     * Points the shared views at currentView's article: the preview click, the toolbar
     * coordinator, the tools block actions and the nav buttons. The service used here comes from
     * AppConfig, not from the one given to setupFlow.
     */
    public void bindArticle(ArticleDetailsView.Listener listener, int fromPosition, int toPosition, FlowMode section) {
        currentArticle = currentView.getArticle();

        Service service = AppConfig.getCurrentService();
        pagePreview.setOnClickListener(v -> listener.onPageClick(currentArticle));
        currentView.setupCoordinator(toolbar);

        toolsBlock.bind(currentArticle, isOnlineFeed, service, new ArticleToolsBlock.Listener() {
            @Override
            public void onMenuClick(View anchor) {
                listener.onShowMenu(currentArticle, (int) anchor.getX(), (int) anchor.getY(), anchor, false);
            }

            @Override
            public void onOpenClick() {
                DeviceUtils.openArticle(ActivityHelper.getActivity(getContext()), service, LaunchSource.Unspecified, currentArticle, null, 0);
            }

            @Override
            public void onShareClick() {
                listener.onShare(currentArticle);
            }

            @Override
            public void onCommentClick() {
                listener.onComment(currentArticle);
            }

            @Override
            public void onBookmarkClick() {
                listener.onBookmark(currentArticle);
            }
        });

        // delta is positive when paging forward, negative when paging back, and 0 for the first
        // bind.
        int delta = toPosition - fromPosition;
        Page pageInfo = currentArticle.page;
        // A bottom toolbar moved downward is taken to mean the preview is hidden.
        boolean isPreviewHidden = bottomToolbar.getTranslationY() > 0;
        if (pageInfo != null && !isNavigable(section)) {
            // If the preview is not on screen yet, the tools block gets 100 dp of right padding to
            // make room for it, and the preview is treated as hidden.
            if (pagePreview.getVisibility() == View.GONE) {
                toolsBlock.setPadding(toolsBlock.getPaddingLeft(), toolsBlock.getPaddingTop(), DeviceUtils.dpToPx(100), toolsBlock.getPaddingBottom());
                isPreviewHidden = true;
            }
            // Example: moving from page 3 to page 4 with preview and toolbar showing passes true
            // for delta > 0 and true for the last flag; a first bind (delta 0) or a hidden preview
            // passes false for the last flag.
            pagePreview.show(currentArticle, currentArticle.issue.getPagePreview(pageInfo.number, service), delta > 0, !(isPreviewHidden || delta == 0));
        } else {
            pagePreview.hide();

            // Setting right padding equal to left padding gives back the space that was kept for
            // the preview.
            toolsBlock.setPadding(toolsBlock.getPaddingLeft(), toolsBlock.getPaddingTop(), toolsBlock.getPaddingLeft(), toolsBlock.getPaddingBottom());
        }

        updateNavButtons(toPosition);
    }

    /**
     * Passed to the tools block each time a page is bound.
     */
    public boolean isOnlineFeed = false;

    public void setIsOnlineFeed(boolean isOnlineFeed) {
        this.isOnlineFeed = isOnlineFeed;
    }

    /**
     * Records the page as read on the tracker only if the reader scrolled it at all (max scroll
     * above 0) and it has an article; the presenter commits in every case.
     */
    public void detachView(ArticleDetailsView currentView) {
        int scroll = currentView.getReadingMapMaxScroll();
        Article article = currentView.getArticle();
        if (scroll > 0 && article != null) {
            ((ReadingMapTracker) presenter.tracker).track(article.getLongKey(), 0.0f, 1.0f, 1.0f, true, article.id, article.sourceType);
        }
        presenter.commit();
    }

    // The flow's name: the reading session pauses while the pager is covered or in the background.
    public void setPaused(boolean paused) {
        setPresenterPaused(paused);
    }

    public void setPresenterPaused(boolean pause) {
        if (pause) {
            presenter.pause();
        } else {
            presenter.resume();
        }
    }
}
