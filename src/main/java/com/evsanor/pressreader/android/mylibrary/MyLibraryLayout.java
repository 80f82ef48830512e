/*
 * Shows one page of the user's library as a list with a titles filter panel, a tooltip and a view
 * menu. The constructor fixes the sort order and group key, starts the tooltip and ties the list's
 * load event to setupViews. setFiltersVisible runs a fresh ItemsLoadTask for the panel. It then
 * either rebuilds the main MyLibraryAdapter or, when the list has none, installs a factory that
 * builds one through createAdapter. reload clears the adapter so the next build starts anew, and
 * each running load task on an adapter is cancelled before a new one replaces it.
 */
package com.evsanor.pressreader.android.mylibrary;

import navigation.ActivityHelper;
import app.core.common.base.DownloadedActivity;
import com.evsanor.arkansas.android.R;
import app.di2.AppContainer;
import app.shared.core.base.dialogs.OptionDialogs;
import app.core.base.common.menu.ActionDialog;
import app.core.base.common.menu.items.ActionItem;
import app.shared.core.base.mylibrary.DataSource;
import app.shared.core.base.mylibrary.EmptyStateListener;
import app.shared.core.base.mylibrary.ItemFilter;
import app.shared.core.base.mylibrary.ItemsAdapter;
import app.shared.core.base.mylibrary.ItemsLoadTask;
import app.shared.core.base.mylibrary.MyLibraryAdapter;
import app.shared.core.base.mylibrary.MyLibraryLoadTask;
import app.shared.core.base.mylibrary.TooltipHelper;
import app.client.android.base.core.DeviceUtils;
import app.issue.parse.MyLibraryItem;
import app.shared.core.base.tooltip.TooltipController;
import app.client.android.base.state.UiState;
import app.shared.common.base.localstore.ViewMode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.MyLibraryAcivity;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

public class MyLibraryLayout extends LocalStoreDetailedListBase {

    public final DataSource dataSource;
    /**
     * The same object as dataSource, seen as an EmptyStateListener. The bound list reports empty
     * state to it, and clicks on titles in the panel open entries through it.
     */
    public final EmptyStateListener itemListener;
    /**
     * Sort order and group key shared by both adapters and passed to the provider's reset. A
     * non-empty group key makes MyLibraryView show the date as each cell's title.
     */
    public ItemFilter filter;
    public String title;
    /**
     * Tooltip controller: schedule(delay) shows the hint after the delay, and dismiss() takes it
     * away on pause and on detach.
     */
    public TooltipController timer;

    public MyLibraryLayout(Context context, AttributeSet attrs, DataSource dataSource, UiState pageState, String title, String groupKey) {
        super(context, attrs);
        this.title = title;
        this.itemListener = dataSource;
        this.dataSource = dataSource;
        this.pageState = pageState;

        listView.setEmptyHint(getContext().getString(R.string.my_library_noitems));
        // The page sorts by order date; the caller's group key selects one group, or none when
        // empty.
        filter = new ItemFilter(ItemFilter.SortOrder.OrderDate);
        filter.groupKey = groupKey;

        Activity activity = ActivityHelper.findActivity(getContext());
        View content = LayoutInflater.from(getContext()).inflate(R.layout.tooltip_mylibrary, null);
        timer = new TooltipHelper(this, activity,  content);

        // A delay of 0 asks for the tooltip at once, before the first load.
        timer.schedule(0);

        // If no adapter is bound yet, refresh only runs the base page's refresh.
        refresh();

        // Tablets keep the filter panel beside the list with its header. Phones hide it and reach
        // the titles through the popup in toggleFilterPanel.
        if (DeviceUtils.isTablet()) {
            filterPanel.showHeader();
        } else {
            findViewById(R.id.filterPanelParent).setVisibility(View.GONE);
        }

        // Each load of the list rebuilds or refreshes the filter panel through setupViews.
        listView.setListener(new ListLayoutRecyclerView.OnLoadListener() {
            @Override
            public void onLoad() {
                setupViews();
            }
        });
    }

    @Override
    public String getTitle() {
        return title;
    }

    public ItemFilter getFilter() {
        return filter;
    }

    @Override
    public ViewType getViewType() {
        return ViewType.MyLibrary;
    }

    public MyLibraryAdapter getAdapter() {
        // Null while the list has no adapter; the cast requires any bound adapter to be a
        // MyLibraryAdapter.
        return (MyLibraryAdapter) listView.getAdapter();
    }

    @Override
    public SearchView getSearchView() {
        // Requires the hosting activity to be MyLibraryAcivity; the search view and view flipper
        // both come from it.
        return ((MyLibraryAcivity) ActivityHelper.findActivity(getContext())).getSearchView();
    }

    @Override
    public int getPhoneTopMargin() {
        return AppContainer.instance.getContext().getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
    }

    /** The page's items load again (the library changed) after the base page's refresh. */
    @Override
    public void refresh() {
        super.refresh();
        MyLibraryAdapter adapter = getAdapter();
        if (adapter != null) {
            // The provider restarts from the current filter before the adapter reloads, so the new
            // load reflects the filter.
            if (dataSource.getProvider() != null) {
                dataSource.getProvider().reset(filter);
            }
            adapter.reloadItems();
        }
    }

    /** The page is built again (its adapter made anew); keepScroll leaves the list where it was. */
    public void reload(boolean keepScroll) {
        if (dataSource.getProvider() != null) {
            dataSource.getProvider().reset(filter);
        }
        // With no adapter, setFiltersVisible takes its else branch and installs a factory, so the
        // next build makes a new MyLibraryAdapter.
        listView.setAdapter(null);
        setFiltersVisible(false);
        if (!keepScroll) {
            scrollToTop();
        }
    }

    public void refreshDelayed(int delay) {
        // Posted on this view's queue; the refresh runs delay milliseconds later.
        postDelayed(this::refresh, delay);
    }

    /** The toolbar's filter: the titles' list over the page, or away again. */
    public void toggleFilterPanel() {
        if (pageState.filterPopup != null && pageState.filterPopup.isPopupShown()) {
            pageState.filterPopup.setShowPopup(false);
        } else {
            showPopupAdapter();
        }
    }

    /** Home on the first page leaves the window, as back does. */
    public void handleHomeClick() {
        Activity activity = ActivityHelper.findActivity(getContext());
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /** The window went to the background: the hint, the menu and a running load stop. */
    public void pause() {
        timer.dismiss();
        dismissPopupMenu();
        MyLibraryAdapter adapter = getAdapter();
        if (adapter != null && adapter.loadTask != null) {
            // cancel(false) lets a running task finish its current step but marks it cancelled.
            // The field is cleared so later code sees no task.
            adapter.loadTask.cancel(false);
            adapter.loadTask = null;
        }
    }

    public void updateHeader() {
        updateToolbarTitles();
    }

    /** The library may move to internal memory (a memory card holds it and the device has room). */
    public boolean isTransferAvailable() {
        return app.client.android.base.core.TransferManager.canTransferToInternal();
    }

    public void refresh2() {
        // Only the popup menu is dismissed here; no data is reloaded.
        dismissPopupMenu();
    }

    @Override
    public void initViews() {
        // The base layout is inflated into this view itself, giving the page its list and filter
        // panel.
        LayoutInflater.from(getContext()).inflate(R.layout.local_store_detailed, this);

    }

    @Override
    public ViewFlipper getActivityViewFlipper() {
        return ((MyLibraryAcivity) ActivityHelper.findActivity(getContext())).getViewFlipper();
    }

    @Override
    public void onDetachedFromWindow() {
        // The tooltip is dismissed before the base class detaches the view.
        timer.dismiss();

        super.onDetachedFromWindow();
    }

    @Override
    public ViewMode createDefaultViewMode() {
        // Reads the same preference key that applyViewMode writes, so the chosen mode survives a
        // new page; Grid when nothing is stored.
        return DeviceUtils.getPreference("mylibrary_view_mode", ViewMode.Grid);
    }

    public MyLibraryAdapter createAdapter() {
        // The adapter shares this page's filter, data source and current view mode. Its overrides
        // route edit mode to the hosting DownloadedActivity.
        return new MyLibraryAdapter(getContext(), listView.getCurrentList(), layoutMetrics, filter, dataSource, viewMode) {
            @Override
            public void setEditMode(boolean edit) {
                ((DownloadedActivity) ActivityHelper.findActivity(MyLibraryLayout.this.getContext())).setEditMode(edit);
            }

            @Override
            public int getAvailableHeight() {
                int top = MyLibraryLayout.this.listView.getPaddingTop();
                int bottom = MyLibraryLayout.this.listView.getPaddingBottom();
                // Height left after the list's vertical padding. For example, metrics.height 1200
                // with padding 100 on top and 20 below gives 1080.
                return metrics.height - (top + bottom);
            }

            @Override
            public DataSource getDataSource() {
                return MyLibraryLayout.this.dataSource;
            }
        };
    }

    @Override
    public void setupViews() {
        ItemsAdapter adapter = (ItemsAdapter) filterPanel.getListLayout().getAdapter();
        // The factory is installed only once; later loads just redraw the existing panel adapter.
        if (adapter == null) {
            filterPanel.getListLayout().setAdapterFactory(new ListLayoutRecyclerView.AdapterFactory() {
                @Override
                public RecyclerView.Adapter createAdapter() {
                    ItemsAdapter adapter = new ItemsAdapter(MyLibraryLayout.this.getContext(), filter) {
                        @Override
                        public void onDataReset() {
                            super.onDataReset();
                            MyLibraryLayout.this.filterPanel.updateVisibility();
                        }
                    };
                    // Clicking a title opens that entry through the data source's listener.
                    // showPopupAdapter replaces this listener on the same adapter.
                    adapter.clickListener = (AbstractLibraryEntry) -> {
                        itemListener.onEntryOpened(AbstractLibraryEntry);
                    };
                    return adapter;
                }

                @Override
                public void bindAdapter(RecyclerView.Adapter adapter) {
                    MyLibraryLayout.this.filterPanel.updateVisibility();
                    // Binding the panel also rewrites the toolbar titles, since they depend on the
                    // loaded items.
                    updateToolbarTitles();
                }
            });
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setFiltersVisible(boolean visible) {
        Activity activity = ActivityHelper.findActivity(getContext());
        // Nothing is done once the view is detached or its activity is gone or finishing.
        if (detached || listView == null || activity == null || activity.isFinishing()) {
            return;
        }

        // When the panel has no adapter yet, the exception from using null ends this block, and
        // the main list below is still handled.
        try {
            ItemsAdapter adapter = (ItemsAdapter) filterPanel.getListLayout().getAdapter();
            if (adapter.loadTask != null) {
                adapter.loadTask.cancel(false);
            }
            // The previous panel task is cancelled and the data reset before a new ItemsLoadTask
            // runs on the thread pool. Only one task is held in adapter.loadTask.
            adapter.onDataReset();
            adapter.loadTask = new ItemsLoadTask(adapter)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){}

        MyLibraryAdapter myLibraryAdapter = getAdapter();
        if (myLibraryAdapter != null) {
            // An existing adapter takes the current view mode and rebuilds its layout in place,
            // without reloading its items.
            myLibraryAdapter.viewMode = viewMode;
            myLibraryAdapter.rebuild();
            myLibraryAdapter.notifyDataSetChanged();
        } else {
            if (dataSource.getProvider() != null) {
                // Before a new adapter is built, the provider is reset with a null filter rather
                // than the page's filter.
                dataSource.getProvider().reset(null);
            }

            listView.setAdapterFactory(new ListLayoutRecyclerView.AdapterFactory() {
                @Override
                public RecyclerView.Adapter createAdapter() {
                    return MyLibraryLayout.this.createAdapter();
                }

                @Override
                public void bindAdapter(RecyclerView.Adapter adapter) {
                    if (itemListener != null) {
                        // An adapter with 0 items reports empty as true to the listener.
                        itemListener.onEmptyChanged(adapter.getItemCount() == 0);
                    }
                    MyLibraryLayout.this.filterPanel.updateVisibility();
                }
            });
        }
    }

    @Override
    public void selectPage(int index) {
        ViewFlipper flipper = getActivityViewFlipper();
        // With more than one page in the flipper, selecting a page is handled as a back press on
        // the host activity.
        if (flipper.getChildCount() > 1 ) {
            Activity activity = ActivityHelper.findActivity(getContext());
            activity.onBackPressed();
        }
    }

    @Override
    public void populateViewMenu(List<ActionItem> list, final ActionDialog host) {
        // The Edit item appears on phones only, and is enabled only when the list has at least one
        // item.
        if (!DeviceUtils.isTablet()) {
            {
                ActionItem item = new ActionItem(0, R.drawable.i_edit_dark, getContext().getString(R.string.edit), null, new ActionItem.OnClickListener() {
                    @Override
                    public void onClick(View view, ActionItem sender, int index) {
                        host.dismiss();
                        // The host is looked up with findActivity, as the adapter's setEditMode
                        // does.
                        DownloadedActivity host = (DownloadedActivity) ActivityHelper.findActivity(MyLibraryLayout.this.getContext());
                        host.setEditMode(true);
                    }
                });
                MyLibraryAdapter adapter = getAdapter();
                item.enabled = adapter != null && adapter.getItemCount() > 0;
                item.layout = R.layout.menu_list_item_light;
                list.add(item);
            }
        }

        // The base class's view-mode options come between Edit and Settings.
        addViewOptions(list, host);

        {//settings
            // The Settings item carries id 1 and no click listener of its own.
            ActionItem item = new ActionItem(1, 0, getContext().getString(R.string.main_settings), null, null);
            list.add(item);
        }

        {//cleanup
            ActionItem item = new ActionItem(0, R.drawable.am_removeissues, getContext().getString(R.string.pref_cleanup), null, false, new ActionItem.OnClickListener() {
                @Override
                public void onClick(View view, ActionItem sender, int index) {
                    host.dismiss();
                    showCleanupDialog();
                }
            });

            int back = AppContainer.instance.settings().getKeepBackIssues();

            // A stored -1 shows the "never" text; any other value fills the count into
            // keep_back_issues, e.g. 5 gives that string with 5.
            item.subtitle = back == -1 ? getContext().getString(R.string.cleanup_never) : getContext().getString(R.string.keep_back_issues, back);
            item.layout = R.layout.menu_list_item_light;
            list.add(item);

        }
    }

    public final void showCleanupDialog() {
        AlertDialog.Builder builder = AppContainer.instance.getDialogs().createBuilder(getContext());
        builder.setTitle(R.string.pref_cleanup);

        final OptionDialogs.CleanupOptions options = new OptionDialogs.CleanupOptions();

        // The current setting preselects the option at its lower boundary.
        int index = options.indexOfLowerBoundary(AppContainer.instance.settings().getKeepBackIssues());
        builder.setSingleChoiceItems(options.labels, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // the first option means "never", the others map onto the values table
                int keep = which == 0 ? -1 : options.values[which - 1];

                // For example, choosing the third label (which = 2) stores values[1]; then the
                // library store is refreshed.
                AppContainer.instance.settings().setKeepBackIssues(keep);

                AppContainer.instance.getLibraryStore().refresh();
            }
        });

        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    public boolean hasLoadedItems() {
        // Items count as loaded only when both the main list and the titles panel hold at least
        // one.
        RecyclerView.Adapter adapter = listView.getAdapter();
        if( adapter == null || adapter.getItemCount() == 0)
            return false;
        ItemsAdapter itemsAdapter = (ItemsAdapter) filterPanel.getListLayout().getAdapter();
        if(itemsAdapter == null || itemsAdapter.getItemCount() == 0)
            return false;
        return true;
    }

    public void showPopupAdapter() {
        // Without loaded items the popup is not opened at all.
        if( !hasLoadedItems() )
            return;
        ItemsAdapter adapter = (ItemsAdapter) filterPanel.getListLayout().getAdapter();
        ListLayoutRecyclerView filterListView = pageState.filterPopup.getList();
        // Clicking a title in the popup closes it first, then opens the entry.
        adapter.clickListener = (AbstractLibraryEntry) -> {
            pageState.filterPopup.setShowPopup(false);
            itemListener.onEntryOpened(AbstractLibraryEntry);
        };
        filterListView.setAdapter(adapter);
        pageState.filterPopup.setShowPopup(true);
        // The tooltip is asked for again at once while the popup is shown.
        timer.schedule(0);
    }

    @Override
    public void applyViewMode(ViewMode viewMode) {
        // Only the preference is stored here, under the key createDefaultViewMode reads.
        DeviceUtils.setPreference(viewMode, "mylibrary_view_mode");
    }

    public void reloadItems() {
        //reload library
        MyLibraryAdapter adapter = getAdapter();
        if (adapter != null) {
            if (adapter.loadTask != null) {
                // cancel(true) may interrupt a running load, unlike pause, which only flags it.
                adapter.loadTask.cancel(true);
            }

            adapter.loadTask = null;
            adapter.selection.clear();
            adapter.clearItems();

            if (adapter.emptyListener != null) {
                // The empty state is reported from the count after clearing, before any new load
                // starts.
                adapter.emptyListener.onEmptyChanged(adapter.getItemCount() == 0);
            }

            // A new MyLibraryLoadTask starts only when there is a search query or a selected item;
            // otherwise the list stays cleared.
            if (!TextUtils.isEmpty(adapter.getQuery()) || adapter.item != null) {
                MyLibraryItem item = adapter.item;
                adapter.loadTask = new MyLibraryLoadTask(adapter, item)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

        // After a reload, the tooltip is scheduled 7000 ms later.
        timer.schedule(7000);
    }

    public void setTimerDelay(int delay) {
        timer.schedule(delay);
    }

    @Override
    public void updateToolbarTitles() {
        ViewFlipper flipper = getActivityViewFlipper();
        LocalStoreToolBar bar = pageState.toolbar;

        bar.reset();

        // More than one page in the flipper is passed to the toolbar as the landscape flag.
        boolean landscape = flipper.getChildCount() > 1;
        bar.setState(false, landscape);
        if( DeviceUtils.isTablet() )
            super.updateToolbarTitles();
        else{
            // On phones the flipper's current child must be a MyLibraryLayout. The more icon shows
            // only while a single page is open.
            MyLibraryLayout layout = (MyLibraryLayout)flipper.getCurrentView();
            bar.setCenterTitle(layout.getTitle());
            bar.setCenterTitleMoreIconVisibility(flipper.getChildCount() == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
