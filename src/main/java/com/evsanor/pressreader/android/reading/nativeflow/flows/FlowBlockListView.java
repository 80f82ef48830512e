/*
 * Shows a two-column list of feed blocks with a toolbar, search view, optional bottom toolbar and
 * a translation disclaimer; subclasses can change the inner layout and some hooks. The constructor
 * inflates and wires every view, but the list has no content until bindDataSource or load creates
 * the FlowAdapter, which the span lookup, scroll report, menus and translation code all read. When
 * scrolling settles, the visible article cards are measured into a ReadingReport that replaces the
 * one held by the shared PlaybackController; the host's pause, show and close callbacks drive that
 * controller. Translation sets the adapter's language, reloads at the same position, then shows
 * the disclaimer above the bottom bar or navigation bar. The layout listener and event-bus
 * subscription are released in onDetachedFromWindow.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import navigation.ActivityHelper;
import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;
import events.EventBus;
import com.reader.app.core.flow.ui.mode.FlowMode;
import articleview.TranslatableView;
import app.homefeed.items.FeedItemWrapper;
import app.translation.ToolsDialog;
import lq.ArticleItem;
import app.homefeed2.FeedDataSource;
import app.homefeed2.HomeFeedProvider;
import app.main.shared.core.reading.flow.control.FlowController;
import app.session3.RefreshEvent;
import layout.ArticlePreviewLayoutManager;
import cards.ArticleCardBinder;
import app.client.base.core.reading.flow.views.TopNewsDecoration;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.client.android.base.core.DeviceUtils;
import app.client.base.core.services.analytics.articles.ArticleStatistics;
import com.evsanor.pressreader.android.core.analytics.tracking.PlaybackController;
import com.evsanor.pressreader.android.core.analytics.tracking.session.PlaybackSource;
import app.client.base.core.services.analytics.tracking.tasks.ReadingReport;
import app.issue.parse.MyLibraryItem;
import app.base.core.common.services.logging.AppLogger;
import app.issue.Article;
import app.session3.ToolbarItemView;
import app.client.base.core.services.topics.TopicRequests;
import language.LanguageModel;
import app.client.base.core.ui.ToolbarScrollHelper;
import app.reader.client.main.ui.ActionPopup;
import app.client.base.core.ui.decorations.ListDecoration;
import app.reader.client.main.ui.popup.PopupItem;
import app.list2.MenuItemsAdapter;
import app.client.core.main.reading.flow.sources.FlowDataSource;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * getFlowViewId, setupFlow, onLayoutChanged and setAnimated are the overridable hooks, with a
 * default layout, empty bodies or a menu reopen here.
 */
public abstract class FlowBlockListView extends FrameLayout implements TranslatableView {
    /**
     * Reading tracker for this list. Its source name is chosen from the mode in the constructor,
     * and its report is replaced on each settled scroll that changes the visible range.
     */
    public final PlaybackController pageLoader;
    /**
     * Null until bindDataSource runs. Translation, getTranslatedLanguageIso and the tools menu's
     * listen action dereference it, so they need a bound source.
     */
    public FlowAdapter adapter;
    public GridLayoutManager layoutManager;
    public RecyclerViewEx recyclerView;
    public ActionPopup popupMenu;
    public View toolbarBackground;
    public FlowMode mode;
    public final Toolbar toolbar;
    public final TextView toolbarSpinner;
    public final TextView toolbarText;
    /**
     * Visible range sent in the last report, both starting at 0. A settled scroll that ends on the
     * same range sends no new report.
     */
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    public View navigationBarContainer;
    public View translationDisclaimer;
    public ArticleCardBinder languageInfo;
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    public MyLibraryItem articleSource;
    public final View bottomBar;
    public FlowController navigator;
    public ArticlePreviewLayoutManager flowHost;
    public SearchView searchView;
    public final ImageView homeIcon;
    public final ImageView menuIcon;
    /**
     * Set by setupHeader; the search view's back button calls the navigator only while this is
     * true.
     */
    public boolean backEnabled;

    public FlowBlockListView(NativeSmartFlow parent, FlowMode mode_, FlowController navigator,
                             ArticleCardBinder _languageInfo, ArticlePreviewLayoutManager flowHost) {
        super(parent.getContext());

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The flow's own recycler layout is inserted at child index 0 of the shared frame, so it
        // is drawn beneath the toolbar and overlays that follow it.
        ViewGroup content = (ViewGroup) inflater.inflate(R.layout.article_flow, this, false);
        content.addView(inflater.inflate(getFlowViewId(), this, false), 0);
        addView(content);

        View addOpinion = findViewById(R.id.add_opinion_icon);
        addOpinion.setVisibility(
                mode_.equals(FlowMode.Opinion) ? VISIBLE : GONE);
        // Reads the field at click time, so it sees the navigator assigned further down in the
        // constructor.
        addOpinion.setOnClickListener(v -> this.navigator.onCreateOpinion());

        this.toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        toolbar.setPadding(0, 0, 0, 0);
        this.toolbarSpinner = toolbar.findViewById(R.id.toolbar_spinner);
        this.toolbarText = toolbar.findViewById(R.id.toolbar_text);
        this.toolbarBackground = findViewById(R.id.toolbarBackgroundView);
        this.recyclerView = findViewById(R.id.list);

        this.homeIcon = findViewById(R.id.homeIcon);
        this.menuIcon = findViewById(R.id.menu);

        searchView = findViewById(R.id.ralraRoSearchView);
        searchView.setSmartFlowView(parent);
        ((ViewGroup) findViewById(R.id.searchTintParent)).addView(searchView.getTintView());
        searchView.setHint(getResources().getString(R.string.search_discover));

        searchView.setListener(new SearchView.Listener() {
            @Override
            public void onBackClicked() {
                if (backEnabled && navigator != null) navigator.onBack();
            }

            @Override
            public void onFocusChanged(boolean b) {
                // On phones the toolbar background takes the search tint only while the search
                // view both has focus and is expanded; any other state makes it transparent.
                if (!DeviceUtils.isTablet()) {
                    toolbarBackground.setBackgroundColor(b && searchView.isExpanded() ?
                            getResources().getColor(R.color.search_tint_color)
                            : Color.TRANSPARENT);
                }
            }
        });

        bottomBar = findViewById(R.id.bottom);

        // Only SmartFlow keeps the bottom toolbar; in other modes it is hidden and its buttons get
        // no listeners.
        if (mode_ != FlowMode.SmartFlow) {
            bottomBar.setVisibility(GONE);
        } else {

            // These buttons post ToolbarItemView events to the bus for other code to handle, while
            // the font button opens the dialog directly.
            findViewById(R.id.toolbar_toc).setOnClickListener(v ->
                    sendEvent(ToolbarItemView.ToolbarItem.PageSlider));

            findViewById(R.id.tools_listen).setOnClickListener(v ->
                    sendEvent(ToolbarItemView.ToolbarItem.Radio));

            findViewById(R.id.tools_font).setOnClickListener(v -> {
                        findViewById(R.id.toolbar_toc);
                        showFontSizeDialog();
                    }
            );

            findViewById(R.id.page_preview_2).setOnClickListener(v ->
                    sendEvent(ToolbarItemView.ToolbarItem.PageView));
        }

        this.navigator = navigator;
        this.flowHost = flowHost;
        // Two spans per row; each block's span size comes from the lookup below.
        layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions outside the adapter get the full width of 2 spans. Inside it, the
                // block decides; for example, a block returning 1 takes half a row.
                return (position > -1 && position < adapter.getItemCount()) ?
                        adapter.getBlock(position).getSpanSize() : 2;
            }
        };
        // Cached span indexes assume a position's span size does not change without an adapter
        // notification, which clears the cache.
        spanSizeLookup.setSpanIndexCacheEnabled(true);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reporting runs only when the list comes to rest, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        List<Article> arts = new ArrayList<>();

                        // The first fully visible position marks the article treated as the
                        // current one, if that item is an article.
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();

                        // Nothing is sent when the list shows no items (-1) or the range is
                        // unchanged; for example, a fling that ends on items 3 to 7 right after a
                        // report for 3 to 7 is ignored.
                        if ((first != -1 && last != -1) &&
                                (firstVisiblePosition != first ||
                                        lastVisiblePosition != last)
                                ) {
                            firstVisiblePosition = first;
                            lastVisiblePosition = last;

                            ReadingReport task = new ReadingReport();

                            Article center = null;

                            int rcvHeight = recyclerView.getHeight();

                            // Ends as the section of the last visible item that has one, which
                            // TopNews mode uses for its topic request.
                            String sectionId = null;

                            for (int i = first; i <= last; ++i) {
                                FeedItemWrapper item = adapter.getBlock(i);

                                if (item != null) {
                                    if (item.getItem() != null && item.getItem().getSectionId() != null)
                                        sectionId = item.getItem().getSectionId();
                                }
                                if (item.getItem() instanceof ArticleItem) {
                                    View itemView = layoutManager.findViewByPosition(i);

                                    float ratio = 0f, visibleRatio;

                                    // Share of the list height this card covers, counting only its
                                    // part inside the list. With a 1000 px list, a 400 px card at
                                    // top -100 gives (400 - 100) / 1000 = 0.3, and one at top 800
                                    // gives (1000 - 800) / 1000 = 0.2.
                                    visibleRatio = itemView.getHeight() * 1.0f / rcvHeight;

                                    // only the part of the item inside the list counts as visible
                                    if (itemView.getTop() < 0) {
                                        visibleRatio = (itemView.getHeight() + itemView.getTop()) * 1.0f / rcvHeight;
                                    } else if (itemView.getHeight() + itemView.getTop() > rcvHeight) {
                                        visibleRatio = (rcvHeight - itemView.getTop()) * 1.0f / rcvHeight;
                                    }

                                    Article article = ((ArticleItem) item.getItem()).article;

                                    arts.add(article);

                                    if (position == i) {
                                        center = article;
                                    }

                                    TextView description = itemView.findViewById(R.id.description);
                                    if (description != null) {
                                        Layout layout = description.getLayout();
                                        if (layout != null) {
                                            // The character offset where the description's last
                                            // laid-out line ends, which is the number of
                                            // characters the card shows.
                                            int line = layout.getLineCount();
                                            float end = layout.getLineEnd(line - 1);

                                            ratio = end * 1.0f;

                                            // The full text length is summed from the segments
                                            // once and kept on the article. If reading fails it
                                            // stays 0, and the read ratio then becomes 0.
                                            if (article.textLength == 0) {
                                                try {
                                                    for (String seg : article.getTextSegments())
                                                        article.textLength += seg.length();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // For example, 180 characters shown of 1200 gives
                                            // 0.15; the value is capped at 1 when added to the
                                            // report.
                                            ratio = article.textLength > 0 ? ratio / article.textLength : 0f;
                                        }
                                    }

                                    // Records this article's read fraction and visible fraction in
                                    // the new report.
                                    task.add(article.getId(), 0,
                                            Math.min(1, ratio), visibleRatio,
                                            false, article.getAnalyticsId(), article.getTitle());

                                    // Loads every article in the new visible range asynchronously
                                    // and updates its statistics with the result; failures are
                                    // only printed.
                                    AppContainer.instance.getArticleLoader().load(article)
                                            .subscribe(suc -> ArticleStatistics.update(article, suc), Throwable::printStackTrace);
                                }
                            }

                            // The tracker is reset, given the new report and resumed in that
                            // order, so tracking starts over for the new visible set.
                            pageLoader.reset();
                            pageLoader.report = task;
                            pageLoader.resume();

                            // Falls back to the middle article: with 5 articles index 2 is chosen,
                            // and with 4 articles index 2 again.
                            if (center == null && !arts.isEmpty())
                                center = arts.get((int) (arts.size() / 2.0f));

                            // Only SmartFlow tells the navigator which article is current.
                            if (mode_ == FlowMode.SmartFlow)
                                FlowBlockListView.this.navigator.onCurrentArticleChanged(FlowBlockListView.this, center);

                            // In TopNews a request for the last seen section is fired; its result
                            // is not used here.
                            if (mode_ == FlowMode.TopNews && sectionId != null) {
                                TopicRequests.forTopic(sectionId).subscribe();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building the report is logged, not thrown, so later
                        // scroll events are still handled.
                        AppLogger.instance.error("NativeSmartFlowView", e);
                    }
                }
            }
        });

        if (mode_ == FlowMode.TopNews)
            recyclerView.addItemDecoration(new TopNewsDecoration());

        recyclerView.addItemDecoration(new ListDecoration(true));

        mode = mode_;
        languageInfo = _languageInfo;

        // The tracking source name depends on the enum's declaration order: 1 is Search, 2
        // Topnews, 3 Bookmarks, and any other ordinal is Articles. Reordering FlowMode changes
        // these names.
        int modeIndex = mode_.ordinal();
        pageLoader = new PlaybackController(
                modeIndex == 1 ? new PlaybackSource("Search", 1)
                        : modeIndex == 2 ? new PlaybackSource("Topnews", 1)
                        : modeIndex == 3 ? new PlaybackSource("Bookmarks", 1)
                        : new PlaybackSource("Articles", 1),
                AppContainer.instance.getReadingTracker());

        menuIcon.setOnClickListener(v -> showToolsMenu());

        // The modes with ordinals 5 and 6 show the list without padding.
        if (mode_.ordinal() == 5 || mode_.ordinal() == 6) {
            recyclerView.setPadding(0, 0, 0, 0);
        }

        // Default header: back arrow, light layout and back enabled, calling the navigator's
        // onBack.
        setupHeader(R.drawable.ic_arrow_back_black_24dp, true, true,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (navigator != null) navigator.onBack();
                    }
                });

        // Looked up in the activity's root view, outside this view; it is null when the activity
        // has no such container.
        navigationBarContainer =
                ActivityHelper.getActivity(getContext())
                        .getWindow().getDecorView().getRootView()
                        .findViewById(R.id.navigation_bar_container);

        translationDisclaimer = findViewById(R.id.translation_disclaimer);

        // Views handed to the scroll helper along with the toolbar; which ones stay in the list
        // depends on the branch below.
        List<View> hiddenViews = new LinkedList<View>() {{
            add(bottomBar);
            add(translationDisclaimer);
        }};

        // With a navigation bar, the disclaimer is tagged with the negative bar height and the
        // bottom bar is dropped from the helper's views. Without one, a visible bottom bar gets
        // its tags after the first layout, once its height is known.
        if (navigationBarContainer != null) {
            translationDisclaimer.setTag(-1593835520,
                    -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
            hiddenViews.remove(bottomBar);
        } else if (bottomBar.getVisibility() == VISIBLE) {
            bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removes itself first so the tags are set only once.
                    bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // The same 4 dp is subtracted in getBottomBarHeight, so the disclaimer's
                    // offset leaves out that part of the bar.
                    bottomBar.setTag(-1577058304, DeviceUtils.dpToPx(4));

                    translationDisclaimer.setTag(-1593835520,
                            -getBottomBarHeight());
                }
            });
            hiddenViews.remove(navigationBarContainer);
        }


        TextView link = translationDisclaimer.findViewById(R.id.show_original);
        link.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        link.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                translationDisclaimer.setVisibility(GONE);
                // Showing the original clears the data source and its language, then reloads at
                // the same position with no follow-up task.
                adapter.getDataSource().reset();

                adapter.getDataSource().setTranslatedIso(null);
                reloadThen(null);
            }
        });

        translationDisclaimer.findViewById(R.id.translated_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the translation disclaimer text in a plain message dialog.
                AppContainer.instance.getDialogs().createMessageDialog(getContext(), null,
                        getContext().getString(R.string.translation_disclaimer)).show();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The helper moves the toolbar and the listed views as the list scrolls, using the
            // list's vertical scroll offset.
            public ToolbarScrollHelper scrollHelper
                    = new ToolbarScrollHelper(toolbar, hiddenViews) {

                @Override
                public int getScrollThreshold() {
                    // Profile and Opinion get a 180 dp threshold; every other mode gets 0.
                    return mode == FlowMode.Profile || mode == FlowMode.Opinion ? DeviceUtils.dpToPx(180) : 0;
                }

                @Override
                public void onColorChanged(int color, boolean forceAnimation) {
                    menuIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    homeIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    searchView.setSearchIcon(color);

                    String title = null;

                    // A title appears only in Opinion or Profile, only when the toolbar color is
                    // not white, and only once an adapter exists. In any other case the text is
                    // cleared.
                    if (adapter != null && color != Color.WHITE && (mode.equals(FlowMode.Opinion)
                            || mode.equals(FlowMode.Profile))) {
                        title = adapter.getTitle();
                    }

                    toolbarText.setText(TextUtils.isEmpty(title) ? "" : title);
                }
            };

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollHelper.onScrollStateChanged(newState, recyclerView.computeVerticalScrollOffset());
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollHelper.onScrolled(recyclerView.computeVerticalScrollOffset(), dy);
            }
        });

        // On each layout change, an open tools menu is reopened and the list is refreshed; see
        // layoutChangeListener.
        addOnLayoutChangeListener(layoutChangeListener);

        // Every RefreshEvent rebinds the list on the main thread; the subscription ends when
        // disposables is cleared on detach.
        disposables.add(
                EventBus.bus.subject.ofType(RefreshEvent.class)
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(event -> refreshList()));

    }

    public final void sendEvent(ToolbarItemView.ToolbarItem action) {
        EventBus.post(new ToolbarItemView(action, null));
    }

    /**
     * The bottom bar height minus the same 4 dp used in its tag; for example, 60 dp becomes 56 dp.
     */
    private int getBottomBarHeight() {
        return bottomBar.getHeight() - DeviceUtils.dpToPx(4);
    }

    /**
     * Called after a layout change dismisses an open menu; by default it builds and shows a fresh
     * tools menu.
     */
    public void onLayoutChanged(View anchor) {
        showToolsMenu();
    }

    public int getFlowViewId() {
        return R.layout.article_flow_recycler_view;
    }

    public FlowMode getMode() {
        return mode;
    }

    public SearchView getSearchView() {
        return searchView;
    }

    @Override
    public String getTranslatedLanguageIso() {
        return adapter.getDataSource().getTranslatedIso();
    }

    /**
     * True if the device supports text-to-speech or the radio feature is allowed.
     */
    public boolean hasAudioSupport() {
        return DeviceUtils.isTtsSupported() || Boolean.TRUE.equals(AppContainer.instance.getFeatures().isRadioAllowed());
    }

    /**
     * Each call dismisses a showing popup and builds a new one anchored to the menu icon, 240 dp
     * wide and aligned right.
     */
    public void showToolsMenu() {
        if (popupMenu != null && popupMenu.isShowing())
            popupMenu.dismiss();

        Resources res = AppContainer.instance.getContext().getResources();
        List<PopupItem> items = new ArrayList<>();

        PopupItem listenItem = new PopupItem(0, R.drawable.ic_volume_up_black_24dp, res.getString(R.string.btn_listen),
                null,
                new PopupItem.Callback() {
                    @Override
                    public void onClick(View view, PopupItem item, int position) {
                        playVisibleArticle();
                        popupMenu.dismiss();
                    }
                });
        // Locked whenever the radio feature is not allowed, even when text-to-speech makes it
        // usable.
        listenItem.locked = !Boolean.TRUE.equals(AppContainer.instance.getFeatures().isRadioAllowed());
        // Matches hasAudioSupport, so the item is always enabled when it is added below.
        listenItem.enabled = DeviceUtils.isTtsSupported() || Boolean.TRUE.equals(AppContainer.instance.getFeatures().isRadioAllowed());

        if (hasAudioSupport())
            items.add(listenItem);

        items.add(new PopupItem(0, R.drawable.am_font, res.getString(R.string.btn_font_size),
                null,
                new PopupItem.Callback() {
                    @Override
                    public void onClick(View view, PopupItem item, int position) {
                        new ToolsDialog(getContext()).show();
                        popupMenu.dismiss();
                    }
                }));

        popupMenu = ActionPopup.create(getContext());
        MenuItemsAdapter adapter1 = new MenuItemsAdapter(getContext(), items);
        popupMenu.setContentWidth(DeviceUtils.dpToPx(240));
        popupMenu.setDropDownGravity(Gravity.RIGHT);
        popupMenu.setAdapter(adapter1);
        popupMenu.anchor = menuIcon;
        popupMenu.show();
    }

    public void refreshList() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * When layout changes while the popup is showing, the popup is dropped and onLayoutChanged
     * reopens it against the new layout. The list is then rebound in a posted task, which runs
     * after the current layout pass.
     */
    public final View.OnLayoutChangeListener layoutChangeListener =
            new RecyclerViewEx.LayoutChangeListener() {
                @Override
                public void onViewLayoutChanged(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (popupMenu != null && popupMenu.isShowing()) {
                        View anchor = popupMenu.anchor;
                        popupMenu.dismiss();
                        popupMenu = null;

                        onLayoutChanged(anchor);
                    }

                    post(new Runnable() {
                        @Override
                        public void run() {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                    });
                }
            };


    @Override
    public void onDetachedFromWindow() {

        // Stops layout callbacks, pauses tracking, detaches the adapter and ends bus subscriptions
        // before the superclass detaches the view.
        removeOnLayoutChangeListener(layoutChangeListener);
        pageLoader.pause();
        recyclerView.setAdapter(null);
        disposables.clear();
        super.onDetachedFromWindow();
    }

    public void setTitle(String title) {
        setToolbarTitle(title, null);
    }

    /**
     * Walks forward from the first visible item to the first article and plays it. For example, if
     * item 0 is a header and item 1 an article, item 1 is played; if no article follows, nothing
     * plays.
     */
    public void playVisibleArticle() {
        int currentPosition = layoutManager.findFirstVisibleItemPosition();
        if (currentPosition >= 0 && currentPosition < adapter.getItemCount()) {
            boolean articleFound = false;
            lq.Article flowItem = adapter.getBlock(currentPosition).getItem();
            while (!(articleFound = flowItem instanceof ArticleItem) &&
                    currentPosition < adapter.getItemCount() - 1) {
                flowItem = adapter.getBlock(++currentPosition).getItem();
            }
            if (articleFound)
                navigator.listen(((ArticleItem) flowItem).article);
        }
    }

    public void pauseLoading() {
        pageLoader.pause();
    }

    public void resumeLoading() {
        pageLoader.resume();
    }

    // The host flow's names for the same: a list covered by an article, shown again, paused with
    // the flow, or closed (what it showed is reported then).
    public void onCovered() {
        pauseLoading();
    }

    public void onShow() {
        resumeLoading();
    }

    /**
     * True pauses the tracker and false resumes it.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            pauseLoading();
        } else {
            resumeLoading();
        }
    }

    /**
     * Resets the tracker, so its current report is no longer kept.
     */
    public void onClose() {
        pageLoader.reset();
    }

    /**
     * A list bound to a source after it was created (a category, similar articles): a new adapter
     * over it, titled with the source's title.
     */
    public void bindDataSource(FlowDataSource dataSource) {
        // Each call builds a new adapter and replaces the previous one on the list.
        adapter = new FlowAdapter(dataSource, navigator, languageInfo, flowHost, mode);
        setToolbarTitle(dataSource.getTitle(), null);
        recyclerView.setAdapter(adapter);
    }

    public void load(FlowDataSource dataSource) {
        bindDataSource(dataSource);
    }

    // Only the bookmarks list has collections to pick from.
    public void setupFlow(Service service, String routeTag, List<Collection> collections, Collection selected) {
    }

    /**
     * Moves the navigation bar back to its resting position, if there is one.
     */
    public void resetNavigationBarTranslation() {
        if (navigationBarContainer != null) {
            navigationBarContainer.setTranslationY(0);
        }
    }

    /**
     * Dismisses the tools menu, if any, before opening the font size dialog.
     */
    public void showFontSizeDialog() {
        if (popupMenu != null)
            popupMenu.dismiss();
        new ToolsDialog(getContext()).show();
    }

    /**
     * The listener is wrapped so the home icon always calls the latest one given.
     */
    public void setupHeader(int iconId, boolean light, boolean backEnabled, OnClickListener listener) {
        this.backEnabled = backEnabled;
        homeIcon.setImageResource(iconId);
        homeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        MarginLayoutParams params = (MarginLayoutParams) searchView.getLayoutParams();
        // A light header gives the search view a 12 dp left margin; otherwise it is 12 + 44 = 56
        // dp.
        int margin = light ? 0 : DeviceUtils.dpToPx(44);
        params.leftMargin = DeviceUtils.dpToPx(12) + margin;
    }

    /**
     * True tells the tracker loading started; false tells it loading finished.
     */
    public void setLoading(boolean loading) {
        PlaybackController loader = pageLoader;
        if (loading) {
            loader.onLoadingStarted();
        } else {
            loader.onLoadingFinished();
        }
    }

    public void setToolbarTitle(String title, OnClickListener onClickListener) {
        this.toolbarSpinner.setText(title);
        toolbarSpinner.setVisibility(TextUtils.isEmpty(title) ? INVISIBLE : VISIBLE);
        // Without a listener, any listener set earlier stays attached to the title.
        if (onClickListener != null)
            this.toolbarSpinner.setOnClickListener(onClickListener::onClick);
    }

    @Override
    public void loadTranslation(LanguageModel.ArticleItem language) {
        // The language is set and the source is reset before the reload, so the refresh fetches
        // translated content.
        FeedDataSource info = adapter.getDataSource();

        info.setTranslatedIso(language.iso);
        info.reset();

        if (mode == FlowMode.TopNews) {

            String middleTopicId = null;
            // Starts one item before the first visible one, so the scan also covers the item above
            // the view. For example, if items 4 to 9 are visible, 3 to 9 are scanned, and the last
            // section found becomes the anchor topic.
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition() - 1;
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

            // Adding 1 back checks the real first visible position, which is -1 when nothing is
            // shown.
            if (firstVisibleItem + 1 != -1 && lastVisibleItem != -1) {
                for (int i = Math.max(0, firstVisibleItem); i <= lastVisibleItem; ++i) {
                    lq.Article flowItem =
                            adapter.getBlock(i).getItem();

                    if (flowItem != null && flowItem.getSectionId() != null)
                        middleTopicId = flowItem.getSectionId();
                }
            }

            // In TopNews the data source is treated as a HomeFeedProvider. Its anchor and selected
            // topic are both set, so the reload returns to the topic that was on screen.
            if (middleTopicId != null) {
                ((HomeFeedProvider) adapter.getDataSource()).anchorTopicId = middleTopicId;
                ((HomeFeedProvider) adapter.getDataSource()).selectedTopicId = middleTopicId;
            }
        }

        reloadThen(new Runnable() {
            @Override
            public void run() {
                // Runs after the reload and names the language in the device locale; for example,
                // iso "fr" is shown as "French" on an English device.
                translationDisclaimer.setVisibility(VISIBLE);
                ((TextView) findViewById(R.id.translated_into)).setText(
                        AppContainer.instance.getContext().getString(
                                R.string.translated_into,
                                new Locale(language.iso).getDisplayLanguage(
                                        Locale.getDefault())));

                // The disclaimer is lifted above the navigation bar or the bottom bar, and the bar
                // it sits on is moved back into view.
                if (navigationBarContainer != null) {

                    translationDisclaimer.setTranslationY(
                            -getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));

                    navigationBarContainer.setTranslationY(0);
                }

                if (bottomBar.getVisibility() == VISIBLE) {
                    translationDisclaimer.setTranslationY(-getBottomBarHeight());
                    bottomBar.setTranslationY(0);
                }
            }
        });
    }

    /**
     * Remembers the first visible position, sets the callback to run once the adapter has
     * reloaded, refreshes the adapter and scrolls back. The cast works because GridLayoutManager
     * extends LinearLayoutManager.
     */
    public final void reloadThen(final Runnable callback) {
        int currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        adapter.setPostReloadTask(callback);
        adapter.refresh();
        recyclerView.getLayoutManager().scrollToPosition(currentVisiblePosition);
    }

    /**
     * Pushes the navigation bar down by its own height and returns the disclaimer to its resting
     * position.
     */
    public void restoreTranslation() {
        if (navigationBarContainer != null) {
            navigationBarContainer.setTranslationY(
                    getResources().getDimensionPixelSize(R.dimen.navigation_bar_height));
        }

        translationDisclaimer.setTranslationY(0);
    }

    /**
     * Does nothing in this class.
     */
    public void setAnimated(boolean b) {
    }
}
