/*
 * Shows the downloaded library as a stack of MyLibraryLayout pages inside a ViewFlipper: a root
 * page created in onCreate, plus at most one group page pushed when a publication group is
 * selected. Library controller callbacks, toolbar callbacks, back presses and new intents push or
 * pop pages through flipPage and then call updateToolbar, which casts the current flipper child to
 * MyLibraryLayout, so every page must be one. Each resume registers with TransferManager, may
 * prompt to move content to internal memory, acts on intent extras (reload catalogs, open an
 * issue, order an issue) and subscribes to reading-state events; onPause clears those
 * subscriptions again. When search is enabled, a search bar and a lazily inflated article web view
 * show search results over the library.
 */
package com.evsanor.pressreader.android;

import app.reader.client.core.AppComponent;
import app.client.android.base.NavigationPolicy;
import app.client.android.base.animation.TransitionAnimator;
import app.di2.AppContainer;
import app.shared.android.core.reading.SmartFlowSettings;
import app.shared.android.core.reading.html.ArticleController;
import events.EventBus;
import app.client.android.base.core.DeviceUtils;
import app.client.android.base.core.TransferManager;
import app.client.android.base.core.ValueHolder;
import app.issue.Article;
import app.reader.client.core.common.catalog.CatalogLoader;
import app.core.common.base.catalog.model.PublicationItem;
import app.issue.parse.ReadingEvents;
import app.issue.parse.MyLibraryItem;
import app.client.android.base.library.CancelListener;
import app.client.android.base.library.DeleteListener;
import app.client.android.base.library.IssueIntents;
import app.client.android.base.library.ItemAdapter;
import app.client.android.base.library.LibraryController;
import app.client.android.base.library.PublicationEvent;
import com.evsanor.arkansas.android.R;
import app.search.SearchQuery;
import app.client.android.base.state.UiState;
import app.client.android.base.ui.ArticleHost;
import app.client.android.base.ui.PendingIssue;
import app.core.common.base.widget.ScrollSupport;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.localstore.FilterPanelController;
import com.evsanor.pressreader.android.localstore.FilterPanelView;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;
import com.evsanor.pressreader.android.mylibrary.MyLibraryLayout;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.FilterPopup;
import com.evsanor.pressreader.android.view.NavigationBarLayout;

import androidx.appcompat.app.AlertDialog;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows the downloaded newspaper issues. Allows controlling the issues, like deleting, etc */
public class MyLibraryAcivity extends AppComponent implements TransferManager.Listener, ArticleHost, NavigationPolicy {

    /**
     * Shared with every MyLibraryLayout through createLayout; holds the toolbar, filter popup,
     * navigation bar, scroll listener and searchEnabled flag, so the toolbar must be set before
     * the first page is created.
     */
    public final UiState uiState = new UiState();
    /**
     * Slides the toolbar, search view and filter panel; driven by animatePageSlide and by the
     * post-delete runnable in edit mode.
     */
    public final TransitionAnimator transitionAnimator = new TransitionAnimator();

    /**
     * Page stack: child 0 is the root layout added in onCreate, and onGroupSelected adds at most
     * one more, so flipPage and the pop loops assume a count of one or two.
     */
    public ViewFlipper viewFlipper;
    public SearchView searchView;

    /**
     * Built before setupContentView and createLayout because each layout receives it; the
     * anonymous subclass turns controller events into flipper operations.
     */
    public LibraryController libraryController;
    /** Guards against showing the internal memory transfer prompt more than once */
    public volatile boolean transferring;
    /**
     * Within this class it is only cleared, in onDestroy.
     */
    public PendingIssue pendingIssue;

    /** The control used to display article/search results. */
    public ArticleHtmlWebViewRoot articleView;

    /**
     * Holds subscriptions made in onResume; onPause calls clear so the container can be reused on
     * the next resume, while onDestroy calls dispose, after which it accepts nothing more.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /** Configuration subscription, disposed in onDestroy */
    public io.reactivex.disposables.Disposable loadDisposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.libraryController = new LibraryController(this) {
            @Override
            public void onGroupSelected(PublicationEvent event) {
                // Only one group page may sit above the root; with two or more children the
                // selection is ignored.
                if (viewFlipper.getChildCount() >= 2){
                    return;
                }
                // The publication's title becomes the page header and its cid is passed as the
                // layout tag.
                MyLibraryLayout dl = createLayout(event.item.title, event.item.getCid());
                viewFlipper.addView(dl);
                // With the root current, showNext moves to the child just appended; flipPage then
                // refreshes it and updates the toolbar.
                flipPage(true);
            }

            @Override
            public void onItemsChanged(boolean update) {
                // Walks every page, not just the visible one, so the hidden root is already
                // current when the user goes back.
                for (int i = 0; i < viewFlipper.getChildCount(); i++) {
                    View child = viewFlipper.getChildAt(i);
                    if (child instanceof MyLibraryLayout) {
                        MyLibraryLayout layout = (MyLibraryLayout) child;

                        //We may need to refresh the entire list or just if a change occurred
                        if (update) {
                            ItemAdapter adapter = layout.getAdapter();
                            if (adapter != null) {
                                adapter.reloadItems();
                            }

                        } else {
                            layout.reload(false);
                        }
                    }
                }
            }

            @Override
            public void onLibraryReloaded(boolean clear) {
                // Pops pages from the top until only the root remains, flipping back before each
                // removal so the flipper never shows a removed view; with two children this runs
                // once: flip to index 0, then remove index 1.
                if (clear) {
                    while (viewFlipper.getChildCount() > 1) {
                        View child = viewFlipper.getChildAt(viewFlipper.getChildCount() - 1);
                        flipPage(false);
                        viewFlipper.removeView(child);
                    }
                }

                // Runs after any pop so the header and buttons match the page that is now current,
                // which then refreshes after a 1000 ms delay.
                MyLibraryAcivity.this.updateToolbar();

                ((MyLibraryLayout) viewFlipper.getCurrentView()).refreshDelayed(1000);
            }

            @Override
            public void onRefreshRequested() {
                ((MyLibraryLayout) viewFlipper.getCurrentView()).refresh();
            }
        };

        // Must run before findViewById for the content frame below, because that lookup needs the
        // content view to be set.
        setupContentView();

        uiState.navigationBar = navigationPanel;
        // Page scroll offsets go to animatePageSlide, which drops them in sliding mode or when
        // they come from a page that is not current.
        uiState.scrollListener = new ScrollSupport.ScrollListener() {
            @Override
            public void onScroll(Object sender, int position, int offset) {
                animatePageSlide(sender, offset);
            }
        };

        ViewGroup contentGroup = (ViewGroup) findViewById(R.id.content_frame);

        //Initialize the toolbar (has the title etc)
        uiState.toolbar = new LocalStoreToolBar(this, null) {
            @Override
            public void onEditClicked() {
                MyLibraryAcivity.this.setEditMode(true);
            }

            @Override
            public void onMoreClicked(View sender) {
                // Assumes the current page is a LocalStoreDetailedListBase; the cast fails
                // otherwise.
                LocalStoreDetailedListBase currentView = (LocalStoreDetailedListBase) viewFlipper.getCurrentView();
                currentView.showViewMenu(sender);
            }

            @Override
            public void onFilterClicked() {
                View currentView = viewFlipper.getCurrentView();
                if (currentView instanceof MyLibraryLayout) {
                    ((MyLibraryLayout) currentView).toggleFilterPanel();
                }
            }

            @Override
            public void onHomeClicked() {
                // Home only acts on the root page; on a group page the click is ignored.
                if (viewFlipper.getChildCount() == 1) {
                    ((MyLibraryLayout) viewFlipper.getCurrentView()).handleHomeClick();
                }
            }
        };

        //Initialize the "pager"
        viewFlipper = new ViewFlipper(this, null);
        if (DeviceUtils.useSlidingNavigation()) {
            // In sliding panel the toolbar is shown above content
            contentGroup.addView(uiState.toolbar);
            contentGroup.addView(viewFlipper);
        }
        else {
            // In bottom panel the toolbar is shown below content
            contentGroup.addView(viewFlipper);
            contentGroup.addView(uiState.toolbar);
        }
        // The edit button is shown only with sliding navigation.
        uiState.toolbar.setEditVisibility(DeviceUtils.useSlidingNavigation());

        // Must precede onSearchViewReady so searchView exists; without sliding navigation it stays
        // null and onSearchViewReady skips the article view setup.
        initSearchView();
        // Inflated before onSearchViewReady, which searches the window for the article view stub
        // by id.
        contentGroup.addView(LayoutInflater.from(this).inflate(R.layout.my_library, null));

        onSearchViewReady(searchView);

        // Root page: no title in sliding mode, the downloaded string otherwise, and no tag.
        viewFlipper.addView(createLayout(DeviceUtils.useSlidingNavigation() ? null : this.getString(R.string.downloaded), null));
        // Refreshes every page on each layout-change emission; kept apart from disposables so it
        // survives pause and resume and is only disposed in onDestroy.
        loadDisposable = DeviceUtils.subscribeToLayoutChanges(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                Boolean success = (Boolean) o;
                for (int i = 0; i < viewFlipper.getChildCount(); i++) {
                    MyLibraryLayout layout = (MyLibraryLayout) viewFlipper.getChildAt(i);
                    layout.refresh();
                }
            }
        });

        //Create the Filter window
        final FilterPopup filterPopup = new FilterPopup(this, null);
        // Created in both modes but only added to the content frame in bottom mode; onBackPressed
        // relies on uiState.filterPopup being non-null.
        uiState.filterPopup = filterPopup;
        if (!DeviceUtils.useSlidingNavigation()) {
            filterPopup.setupStandalone();
            contentGroup.addView(filterPopup);
        }

        // Needs the root page in place because updateToolbar casts the current flipper child.
        this.updateToolbar();
    }

    @Override
    public void onDestroy() {
        this.disposables.dispose();
        if(loadDisposable != null)
            loadDisposable.dispose();
        this.libraryController.release();
        if (pendingIssue != null) {
            pendingIssue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // clear rather than dispose, so onResume can add the reading-state subscription again.
        this.disposables.clear();

        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            MyLibraryLayout child = (MyLibraryLayout)viewFlipper.getChildAt(i);
            child.pause();
        }

        if (this.searchView != null){
            searchView.pause();
        }

        super.onPause();

        // Paired with the add in onResume, so transfer callbacks reach this activity only between
        // resume and pause.
        TransferManager.listeners.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels any notification shown under id 100 once the library is visible.
        notificationManager.cancel(100);

        if (this.articleView != null){
            this.articleView.resumeWebTimers();
        }

        TransferManager.listeners.add(this);
        // Reset on every resume so the transfer check can run again; confirmInternalMemoryTransfer
        // sets it to true and clears it either at once or when the dialog's action completes.
        transferring = false;
        confirmInternalMemoryTransfer(TransferManager.moveToInternal, TransferManager.stillInitializing);

        AppContainer.instance.analytics.trackScreen("/newsstand/library");

        AppContainer.instance.getMyLibrary().update(false);

        // Handle extras passed with the intent
        handleIntentExtras();

        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            MyLibraryLayout child = (MyLibraryLayout) viewFlipper.getChildAt(i);
            child.refresh();
        }

        // Observed on the main thread because the handler touches views; every reading-state event
        // refreshes all pages.
        this.disposables.add(EventBus.instance.subject
                .ofType(ReadingEvents.ReadingStateEvent.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {

                        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
                            MyLibraryLayout child = (MyLibraryLayout) viewFlipper.getChildAt(i);
                            child.refresh();
                        }
                    }
                }));

        if (this.searchView != null) {
            this.searchView.updateResults();
        }

        accept(AppContainer.instance.getUserManager().getServices());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        //see if we need to close expanded panel
        if (uiState.filterPopup.isPopupShown()) {
            uiState.filterPopup.setShowPopup(false);
            return;
        }

        if (articleView != null && articleView.getVisibility() == View.VISIBLE) {
            articleView.hide(false, false);
        }
        else if (viewFlipper.getChildCount() > 1) {
            // Captured before flipping, because after flipPage(false) the current view is already
            // the root.
            View child = viewFlipper.getCurrentView();
            flipPage(false);
            viewFlipper.removeView(child);
            this.updateToolbar();
            ((MyLibraryLayout) viewFlipper.getCurrentView()).refresh();
        } else {
            try {
                // An IllegalStateException from the default back handling is swallowed, so it
                // never propagates out of this method.
                super.onBackPressed();
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    @Override
    public boolean hasOwnToolbar() {
        return true;
    }

    @Override
    public void onNavigationStateChanged() {
        if (articleView != null) {
            // Left padding is the bar width minus navigationState, never below zero: width 80 and
            // navigationState 30 give 50, navigationState 100 gives 0; in bottom mode it is always
            // 0.
            articleView.setPadding(DeviceUtils.useSlidingNavigation() ? Math.max(0, NavigationBarLayout.NavigationBarDimens.width - (int) navigationState) : 0, 0, 0, 0);
        }
    }

    //region Handlers

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens the current page's view menu anchored on the toolbar's more button
        // and consumes the event; other keys, or a non-library page, fall through.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            View child = viewFlipper.getCurrentView();
            if (child instanceof MyLibraryLayout) {
                MyLibraryLayout libLayout = (MyLibraryLayout) child;
                libLayout.showViewMenu(uiState.toolbar.getMoreView());
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are forwarded only to the article view and are dropped while it does not exist.
        if (articleView != null) {
            articleView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    //endregion

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, which handleIntentExtras reads;
        // resetToRoot runs first so an opened or ordered issue starts from the root page.
        setIntent(intent);

        resetToRoot();

        handleIntentExtras();

    }

    /**
     * reloadCatalog is handled on its own; then at most one of issue_id or new_order_cid is acted
     * on, with issue_id taking precedence. Each extra is removed after handling, so later onResume
     * calls do not repeat it.
     */
    public final void handleIntentExtras() {
        if (getIntent().hasExtra("reloadCatalog")) {
            // Forces a reload of the catalog of every service the service manager reports.
            for (Service source : AppContainer.instance.getServiceManager().getServices()) {
                CatalogLoader.reload(source, true);
            }

            getIntent().removeExtra("reloadCatalog");
        }

        if (getIntent().hasExtra("issue_id")) {
            // A missing or non-positive id and an id not found in the library are ignored, but the
            // extra is still removed.
            long id = getIntent().getLongExtra("issue_id", 0);
            if (id > 0) {
                MyLibraryItem issue = AppContainer.instance.getMyLibrary().findItem(id);
                if (issue != null) {
                    DeviceUtils.openIssue(this, IssueIntents.create(issue), true);
                }
            }
            getIntent().removeExtra("issue_id");
        }
        else if (getIntent().hasExtra("new_order_cid")) {
            try {
                String cid = getIntent().getStringExtra("new_order_cid");
                Date newOrderDate = null;
                if (getIntent().hasExtra("new_order_date")) {
                    try {
                        String str = getIntent().getStringExtra("new_order_date");
                        // Dashes are stripped so a dashed year-month-day string fits the compact
                        // pattern; any parse failure is printed and leaves the date null, so the
                        // catalog item's own issueDate is used.
                        str = str.replace("-", "");
                        // Convert yyyy-MM-dd => yyyyMMdd
                        newOrderDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(str);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // An unknown cid means nothing is ordered; the extras are still removed by the
                // finally block.
                PublicationItem template = AppContainer.instance.getCatalog().findByCid(cid);
                if (template != null) {
                    if (newOrderDate != null) {
                        // Overwrites the issueDate field on the item returned by findByCid before
                        // ordering.
                        template.issueDate = newOrderDate;
                    }
                    libraryController.orderIssue(null, template, template.issueDate, null, 0);
                }

            } finally {
                // In a finally block so both order extras are removed even if the lookup or order
                // throws.
                getIntent().removeExtra("new_order_cid");
                getIntent().removeExtra("new_order_date");
            }
        }
        else {
            if (articleView != null && articleView.getVisibility() == View.VISIBLE) {
            }
        }
    }

    public SearchView getSearchView() {
        return searchView;
    }

    public ViewFlipper getViewFlipper() {
        return viewFlipper;
    }

    /**
     * The search UI exists only with sliding navigation; otherwise searchView stays null and every
     * search-related branch in this class is skipped.
     */
    public void initSearchView() {
        ViewGroup contentGroup = (ViewGroup) findViewById(R.id.content_frame);
        if (DeviceUtils.useSlidingNavigation()) {
            searchView = new SearchView(this, null);
            View searchBarView = searchView.getSearchBar();
            contentGroup.addView(searchBarView);
            contentGroup.addView(searchView);

            ViewGroup.MarginLayoutParams searchLP = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
            // Shifts the search view right by the navigation bar width so it does not sit under
            // the bar.
            searchLP.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);
            searchView.setHint(AppContainer.instance.getAppContext().getString(R.string.main_search) + "...");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes search visibility and, if still needed, sets up the article view after a
        // configuration change.
        onSearchViewReady(searchView);
    }

    @Override
    public void onSearchViewReady(SearchView view) {
        super.onSearchViewReady(view);

        boolean loggedIn = AppContainer.instance.getServiceManager().isLoggedIn();
        // Search is enabled only when the configuration enables it and no service is logged in.
        if (AppContainer.instance.getConfig().searchConfig.enabled && !loggedIn) {
            uiState.searchEnabled = true;
        } else {
            uiState.searchEnabled = false;
        }

        if (searchView != null) {
            searchView.setVisibility(uiState.searchEnabled ? View.VISIBLE : View.GONE);
            if (uiState.searchEnabled) {
                searchView.updateResults();
            }
        }

        // Creates the article view at most once, and only while the search view is visible: the
        // stub is inflated if still present, then the root is found by id and kept invisible until
        // a search opens it.
        if (searchView != null && searchView.getVisibility() == View.VISIBLE &&
                articleView == null) {
            ViewStub slideViewStub = (ViewStub) findViewById(R.id.viewStubArticleHtmlWebViewRoot);
            if (slideViewStub != null) {
                slideViewStub.inflate();
            }

            articleView = (ArticleHtmlWebViewRoot) findViewById(R.id.articleViewHTMLRoot);
            articleView.setVisibility(View.INVISIBLE);
            articleView.setMyLibraryClickFinish(false);

            View content = (View) articleView;
            // In sliding mode the view drops its top margin and is padded by the full bar width;
            // onNavigationStateChanged later narrows that padding.
            if (DeviceUtils.useSlidingNavigation()) {
                ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin = 0;
                content.setPadding(NavigationBarLayout.NavigationBarDimens.width, 0, 0, 0);
            }

            articleView.setListener(new ArticleHtmlWebViewRoot.SmartFlowListener() {
                @Override
                public void onArticleSelected(Article article) {
                    articleView.openArticle(article);
                }

                @Override
                public void onShown() {
                    // Refreshes the menu and toolbar, which sets the search results title, and
                    // hides the library toolbar while the article view is visible.
                    supportInvalidateOptionsMenu();

                    updateToolbar();
                    uiState.toolbar.setVisibility(articleView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                }

                @Override
                public void onHidden(Article article, boolean wasFlowMode, boolean showIntroduction) {
                    if (searchView != null) {
                        searchView.updateResults();
                    }
                }

                @Override
                public void onHomeRequested() {
                    if (articleView != null) {
                        articleView.hideSmartFlow();
                    }
                }
            });

            // Route search queries to the article view
            if (searchView != null && articleView != null) {
                searchView.setSmartFlowView(articleView);

                // Claims the query only when the article view exists, returning false otherwise;
                // runOnUiThread keeps the view calls on the main thread whichever thread calls
                // onQuery.
                searchView.getController().queryHandler = new SearchView.SearchController.QueryHandler() {
                    @Override
                    public boolean onQuery(final SearchQuery query) {
                        if (articleView != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    articleView.openSearch(modes.ModeParams.forSearch(query.getQuery()));
                                    updateToolbar();
                                }
                            });
                            return true;
                        }
                        return false;
                    }
                };

                // The article view starts in Search mode with default SmartFlowSettings.
                articleView.setup(ArticleController.Mode.Search, null, new SmartFlowSettings());
            }
        }
    }

    @Override
    public void setEditMode(boolean isEditMode) {
        // Leaving edit mode finishes any action mode, clears the controller's reference, deselects
        // items on every page and updates the toolbar.
        if (!isEditMode) {
            if (libraryController.getActionMode() != null) {
                libraryController.getActionMode().finish();
            }
            libraryController.actionMode = null;
            clearAdapterSelection();

            this.updateToolbar();
        } else {
            MyLibraryLayout myLbrLayout = (MyLibraryLayout) viewFlipper.getCurrentView();
            final ItemAdapter adapter = myLbrLayout.getAdapter();
            // Edit mode is refused when the current page has no adapter or no items, so no action
            // mode starts.
            if (adapter == null || adapter.getItemTotal() == 0) {
                return;
            }

            startSupportActionMode(new androidx.appcompat.view.ActionMode.Callback() {
                @Override
                public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
                    // Returning false tells the framework the menu was not changed on prepare.
                    return false;
                }

                @Override
                public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem item) {
                    // Re-read from the current page on each click rather than using the adapter
                    // captured when edit mode began.
                    ItemAdapter adapter = ((MyLibraryLayout) viewFlipper.getCurrentView()).getAdapter();

                    if (item.getItemId() == R.id.my_library_edit_toolbar_all) {
                        if (adapter != null) {
                            adapter.setAllSelected(true);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_none) {
                        if (adapter != null) {
                            adapter.setAllSelected(false);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_lock) {
                        if (adapter != null) {
                            adapter.setLocked(true);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_unlock) {
                        if (adapter != null) {
                            adapter.setLocked(false);
                        }
                    } else if (item.getItemId() == R.id.my_library_edit_toolbar_delete) {
                        if (adapter != null) {
                            // Runs after a confirmed delete: in bottom mode, with six or fewer
                            // items left in the adapter captured at entry, it animates the toolbar
                            // and search view with 56dp values.
                            Runnable closePopupWhenDeletedRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (!DeviceUtils.useSlidingNavigation()) {
                                        if (adapter.getItemTotal() <= 6) {
                                            int durationTransition = DeviceUtils.dpToPx(56);
                                            transitionAnimator.animate(true, 0, durationTransition, durationTransition, null, uiState.toolbar, searchView);
                                        }
                                    }
                                }
                            };
                            // Built on the adapter's context; Yes goes to DeleteListener with the
                            // runnable, No to CancelListener.
                            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
                            builder.setTitle(R.string.confirmation);
                            builder.setMessage(R.string.dlg_confirm_delete_my_library_selected_items);

                            builder.setPositiveButton(R.string.btn_yes, new DeleteListener(adapter, closePopupWhenDeletedRunnable));
                            builder.setNegativeButton(R.string.btn_no, new CancelListener(adapter));
                            builder.show();
                        }
                    }
                    // Returns true for every item, including ids not matched above.
                    return true;
                }

                @Override
                public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
                    MenuInflater inflater = mode.getMenuInflater();
                    inflater.inflate(R.menu.my_library_edit_mode, menu);

                    // In sliding mode Select all and Select none are always shown as actions with
                    // text.
                    if (DeviceUtils.useSlidingNavigation()) {
                        menu.findItem(R.id.my_library_edit_toolbar_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                        menu.findItem(R.id.my_library_edit_toolbar_none).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                    }

                    libraryController.setMenu(mode, menu);
                    // The controller gets the menu and edit flag before the page refresh, so the
                    // page can render in edit mode.
                    libraryController.editMode = true;

                    ((MyLibraryLayout) viewFlipper.getCurrentView()).refresh();

                    return true;
                }

                @Override
                public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
                    // Reverses onCreateActionMode and deselects items on every page, whichever way
                    // the action mode was closed.
                    libraryController.setMenu(null, null);
                    libraryController.editMode = false;

                    clearAdapterSelection();
                }
            });

        }
    }

    /**
     * Requires the current flipper child to be a MyLibraryLayout. Edit is enabled when the whole
     * library is non-empty, not just the current page.
     */
    public final void updateToolbar() {
        uiState.toolbar.setEditEnabled(!AppContainer.instance.getMyLibrary().getItems().isEmpty());

        MyLibraryLayout myLbrLayout = (MyLibraryLayout) viewFlipper.getCurrentView();
        myLbrLayout.updateHeader();

        // While search results are showing, the action bar shows the search results title with no
        // home icon.
        if (articleView != null && articleView.getVisibility() == View.VISIBLE &&
                ArticleController.Mode.Search.equals(articleView.getMode())) {
            androidx.appcompat.app.ActionBar bar = getSupportActionBar();
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayShowHomeEnabled(false);
            bar.setTitle(R.string.search_results);
        }

        boolean showTransfer = ((MyLibraryLayout) viewFlipper.getCurrentView()).isTransferAvailable();
        // The transfer button appears only in bottom mode, at the root page, and when the current
        // layout reports a transfer is available.
        uiState.toolbar.showTransferButton(!DeviceUtils.useSlidingNavigation() && viewFlipper.getChildCount() <= 1 && showTransfer);
    }

    /**
     * Flips the main MyLibrary container either forwards or backwards
     *
     * @param forward
     *            - true to go forwards
     */
    public final void flipPage(boolean forward) {
        // ViewFlipper wraps around at either end, so a showNext from the last child returns to the
        // first; callers keep the count at one or two so forward reaches the new page and back
        // reaches the root.
        if (forward) {
            viewFlipper.showNext();
        } else {
            viewFlipper.showPrevious();
        }
        View v = viewFlipper.getCurrentView();
        // Only pages based on LocalStoreDetailedListBase are refreshed here.
        if (v instanceof LocalStoreDetailedListBase) {
            ((LocalStoreDetailedListBase) v).refresh();
        }
        this.updateToolbar();
    }

    @Override
    public void confirmInternalMemoryTransfer(boolean holoUser , boolean stillInitializing) {
        if (transferring) {
            return;
        }
        transferring = true;

        final boolean moveToInternal = holoUser;
        // A dialog appears only while storage is still initializing, a move to internal is
        // requested and TransferManager allows it; otherwise the guard is cleared at once.
        if (stillInitializing && moveToInternal && TransferManager.canTransferToInternal())
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Lets the Yes and No handlers act only once, even if both or one is tapped
                    // twice.
                    final ValueHolder<Boolean> answered = new ValueHolder<Boolean>(false);

                    AlertDialog.Builder alert = new AlertDialog.Builder(MyLibraryAcivity.this);
                    // make the dialog non-cancelable
                    alert.setCancelable(false);
                    alert.setMessage(R.string.dlg_confirm_transfer_internal_memory);

                    alert.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (answered.value == true) {
                                return;
                            }

                            answered.value = true;
                            dialog.cancel();

                            final ProgressDialog progress = ProgressDialog.show(MyLibraryAcivity.this, "",
                                    MyLibraryAcivity.this.getString(R.string.dlg_processing));

                            // The content move runs on the thread pool, off the main thread;
                            // afterwards the progress dialog is dismissed only if shown and the
                            // activity is not finishing, the current page refreshes and the guard
                            // clears.
                            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    TransferManager.moveContent(TransferManager.getCurrentStorage(), TransferManager.getStorage(true));
                                    return null;
                                }

                                @Override
                                protected void onPostExecute(Void result) {
                                    if (progress.isShowing() && !isFinishing()) {
                                        progress.dismiss();
                                    }
                                    ((MyLibraryLayout) viewFlipper.getCurrentView()).refresh();
                                    MyLibraryAcivity.this.transferring = false;
                                }
                            };
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                    alert.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            if (answered.value == true) {
                                return;
                            }

                            answered.value = true;
                            dialog.cancel();
                            // Choosing No keeps the current storage by setting it explicitly, then
                            // clears the guard.
                            TransferManager.setStorage(TransferManager.getCurrentStorage());
                            MyLibraryAcivity.this.transferring = false;
                        }
                    });

                    alert.show();
                }
            });
        } else {
            transferring = false;
        }
    }

    /**
     * Covers every page so no selection stays on a page that is hidden.
     */
    public final void clearAdapterSelection() {
        for (int i = 0; i < viewFlipper.getChildCount(); i++) {
            View child = viewFlipper.getChildAt(i);
            if (child instanceof MyLibraryLayout) {
                ItemAdapter adapter = ((MyLibraryLayout) child).getAdapter();
                if (adapter != null) {
                    adapter.setAllSelected(false);
                }
            }
        }
    }

    /**
     * Every page shares the controller and uiState; configureFilterPanel adds the sliding-mode
     * scroll hook.
     */
    public MyLibraryLayout createLayout(String newTitle, String tag) {
        MyLibraryLayout layout = new MyLibraryLayout(this, null, libraryController, uiState, newTitle, tag);
        layout = configureFilterPanel(layout);
        return layout;
    }

    public MyLibraryLayout configureFilterPanel(MyLibraryLayout layout) {
        if (DeviceUtils.useSlidingNavigation()) {
            // In sliding mode, scrolling the page's filter panel drives title, search view and
            // navigation animations through updateTitleTranslation.
            layout.getFilterPanelController().scrollListener = new FilterPanelController.ScrollListener() {
                @Override
                public void onScroll(float scrollX, int moveTitleX) {
                    updateTitleTranslation(MyLibraryAcivity.this, layout, scrollX, moveTitleX);
                }
            };
        }
        return layout;
    }

    @Override
    public void resetToRoot() {
        if (articleView != null && articleView.getVisibility() == View.VISIBLE) {
            articleView.hide(false, false);
        }
        while (getViewFlipper().getChildCount() > 1) {
            View child = viewFlipper.getCurrentView();
            flipPage(false);
            viewFlipper.removeView(child);
        }
        setEditMode(false);
        updateToolbar();
    }

    public static void updateTitleTranslation(MyLibraryAcivity activity, Object sender, float scrollX, int moveTitleX)
    {
        // Only the current page drives translations; scrolls from other pages are ignored.
        if (sender != activity.getViewFlipper().getCurrentView()) {
            return;
        }
        if (activity.searchView != null) {
            activity.searchView.setTranslationX(scrollX);
        }
        if (activity.uiState.searchEnabled)
        {
            // Within a 44dp band the home button fades: alpha = |posX - d| / d, so posX 0 gives 1,
            // d/2 gives 0.5 and d gives 0. With d = 88px, posX 22 gives 66/88 = 0.75; outside the
            // band alpha stays 1.
            int durationTransition = DeviceUtils.dpToPx(44);
            float curVisible = 1f;
            float posX = moveTitleX+scrollX;

            if (posX >= 0 && posX <= durationTransition)
            {
                float absVal = Math.abs(posX-durationTransition);
                curVisible = 1f*absVal/durationTransition;
            }

            activity.uiState.toolbar.setHomeButtonAlpha(curVisible);
        }

        // The title margin follows the same combined offset, truncated to int.
        activity.uiState.toolbar.setTitleLeftMargin((int) (moveTitleX + scrollX));

        // The navigation panel animation moves at 90% of the scroll: scrollX -100 gives -90.
        activity.navigationPanel.animation.setTranslationX(scrollX * 0.9f);
    }

    public final void animatePageSlide(Object sender, float scrollX) {
        // Only bottom mode and the current page animate; sliding mode uses updateTitleTranslation
        // instead.
        if (DeviceUtils.useSlidingNavigation() || sender != getViewFlipper().getCurrentView()) {
            return;
        }

        FilterPanelView filterPanelView = null;
        if(sender instanceof LocalStoreDetailedListBase) {
            // The page's filter panel view is passed so it slides with the toolbar; other page
            // types pass null.
            filterPanelView = ((LocalStoreDetailedListBase)sender).getFilterPanelController().panelView;
        }

        // 56dp is converted to pixels and passed to animateWithPanel as both distance arguments.
        int durationTransition = DeviceUtils.dpToPx(56);
        transitionAnimator.animateWithPanel(false, scrollX, durationTransition, durationTransition, null, uiState.toolbar, searchView, filterPanelView);
    }
}
