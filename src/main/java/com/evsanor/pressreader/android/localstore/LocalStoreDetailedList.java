/*
 * Shows a list of publications for one local store filter, with a filter panel beside it that can
 * switch to search suggestions. Loading always goes the same way: `state.filter` is cloned,
 * `fetchFiltered` builds a `LoadState` with paging settings and asks the catalog, and
 * `withPublications` fills it in. On the main thread the result then either builds a new
 * `NewspapersAdapter` or refills the current one. Sort choices and service activation changes come
 * in through the event bus and are handled by `setSortType` and `onServicesChanged`. The filter
 * panel adapter is created on first use through `LocalStoreAdapterHolder` and is given
 * `state.filter` itself, so the panel and the list read the same filter object.
 */
package com.evsanor.pressreader.android.localstore;

import navigation.ActivityHelper;
import com.evsanor.arkansas.android.R;
import events.EventBus;
import app.core.base.common.data.CatalogRequests;
import app.di2.AppContainer;
import app.core.base.common.localstore.FilterPanelAdapter;
import app.shared.common.base.localstore.LocalStoreListener;
import app.core.base.common.localstore.LocalStorePage;
import app.core.base.common.localstore.LocalStorePageState;
import app.core.base.common.localstore.LocalStoreState;
import app.core.base.common.localstore.LocalStoreTooltip;
import app.core.base.common.localstore.NewspapersAdapter;
import app.shared.common.base.localstore.PanelConfig;
import app.core.base.common.localstore.SuggestionsAdapter;
import app.shared.common.base.localstore.ViewMode;
import app.core.base.common.menu.ActionDialog;
import app.core.base.common.menu.items.ActionItem;
import app.client.android.base.core.DeviceUtils;
import app.core.base.common.shared.events.ServiceActivatedEvent;
import app.core.base.common.shared.events.ServiceDeactivatedEvent;
import app.core.common.base.catalog.model.PublicationItem;
import app.core.base.common.shared.model.catalog.FilterSource;
import app.core.base.common.tooltip.Tooltip;
import app.core.base.common.utils.rx.ErrorConsumer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.LocalStoreActivity;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import e.u.MainThreadHandler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalStoreDetailedList extends LocalStoreDetailedListBase implements LocalStorePage {
    /**
     * Passed to every filter panel adapter and cleared in `onDetachedFromWindow`; event-bus
     * subscriptions go into the base class's `disposables` instead.
     */
    public CompositeDisposable disposables2 = new CompositeDisposable();
    public final LocalStoreListener listener;
    /**
     * Its filter is changed in place by sorting, searching and service syncing, and the filter
     * panel adapter holds the same filter object.
     */
    public final LocalStoreState state;
    public ViewFlipper viewFlipper;
    public SearchView searchView;
    public Tooltip tooltip;

    /**
     * The context itself must implement `LocalStoreListener`, or this cast throws
     * `ClassCastException`. Passing null flipper and search view makes `getActivityViewFlipper`
     * and `getSearchView` ask the host activity instead.
     */
    public LocalStoreDetailedList(Context context, LocalStorePageState state, LocalStoreState config) {
        this(context, state, config, (LocalStoreListener) context, null, null);
    }

    public LocalStoreDetailedList(Context context, LocalStorePageState state, LocalStoreState config, LocalStoreListener listener, ViewFlipper viewFlipper, SearchView searchView) {
        super(context, null);
        this.pageState = state;
        this.listener = listener;
        this.state = config;
        // This writes to the caller's config object directly; nothing here copies it first.
        this.state.filter.showAll = true;
        this.viewFlipper = viewFlipper;
        this.searchView = searchView;

        listView.setEmptyHint(getContext().getString(R.string.local_store_nothing_found));
        listView.getCurrentList().setHasFixedSize(true);
        // On tablets the panel is shown only when the page state asks for filters, but its list
        // always gets a vertical linear layout.
        if (DeviceUtils.isTablet()) {
            if (state.showFilters) {
                filterPanel.show();
            }
            filterPanel.getListLayout().getCurrentList().setLayoutManager(new LinearLayoutManager(
                    getContext(), LinearLayoutManager.VERTICAL, false));
        }

        refresh();

        tooltip = new LocalStoreTooltip(this, ActivityHelper.getActivity(getContext()),
                LayoutInflater.from(getContext()).inflate(R.layout.tooltip_localstore_details, null));
        // The tooltip appears after 2000 ms and is released in `onDetachedFromWindow`.
        tooltip.showDelayed(2000L);

        // `saveSortType` on any list posts this event, so every list that is subscribed re-sorts.
        // `setSortType` ignores an event whose order is already in use.
        disposables.add(EventBus.instance.subject.ofType(SortChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SortChangeEvent>() {
                    @Override
                    public void accept(SortChangeEvent event) {
                        setSortType(event.sortType);
                    }
                }));

        // A deactivation patches the current items in place and does not refetch.
        disposables.add(EventBus.instance.subject.ofType(ServiceDeactivatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServiceDeactivatedEvent>() {
                    @Override
                    public void accept(ServiceDeactivatedEvent event) {
                        onServicesChanged(false, event.publications);
                    }
                }));

        // An activation refetches the list with the new service set.
        disposables.add(EventBus.instance.subject.ofType(ServiceActivatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ServiceActivatedEvent>() {
                    @Override
                    public void accept(ServiceActivatedEvent event) {
                        onServicesChanged(true, event.publications);
                    }
                }));
    }

    @Override
    public void applyViewMode(ViewMode viewMode) {
        // Uses the same key that `createDefaultViewMode` reads; the two must stay equal.
        DeviceUtils.saveViewMode(viewMode, "local_store_view_mode");
    }

    /**
     * Adds nothing when the filter can't be sorted. Otherwise it adds a heading and three choices,
     * and marks as checked the one that equals the current order.
     */
    public void addSortOptions(List<ActionItem> options, final ActionDialog menu) {
        if (!state.filter.isSortable()) {
            return;
        }

        options.add(new ActionItem(1, 0, getContext().getString(R.string.sorting), null, null));
        options.add(new ActionItem(0, R.drawable.am_sorting_alphabet,
                AppContainer.instance.getContext().getString(R.string.sort_alphabet), null, state.filter.order.equals(NewspaperFilter.SortType.Title),
                new ActionItem.OnClickListener() {
                    @Override
                    public void onClick(View v, ActionItem item, int position) {
                        menu.dismiss();
                        // The order is not changed here; it changes when the `SortChangeEvent`
                        // posted by `saveSortType` comes back through the bus.
                        saveSortType(NewspaperFilter.SortType.Title);
                    }
                }));
        options.add(new ActionItem(0, R.drawable.am_sorting_popular,
                getContext().getString(R.string.most_popular), null, state.filter.order.equals(NewspaperFilter.SortType.Rate),
                new ActionItem.OnClickListener() {
                    @Override
                    public void onClick(View v, ActionItem item, int position) {
                        menu.dismiss();
                        saveSortType(NewspaperFilter.SortType.Rate);
                    }
                }));
        options.add(new ActionItem(0, R.drawable.ic_sorting_recent_black_24dp,
                getContext().getString(R.string.most_current), null, state.filter.order.equals(NewspaperFilter.SortType.Date),
                new ActionItem.OnClickListener() {
                    @Override
                    public void onClick(View v, ActionItem item, int position) {
                        menu.dismiss();
                        saveSortType(NewspaperFilter.SortType.Date);
                    }
                }));
    }

    @Override
    public void loadResults() {
        // `setFiltersVisible(false)` fetches only when the list has no adapter or no items.
        // Otherwise it reapplies the filter to the items already loaded.
        setFiltersVisible(false);
        // Works on a clone so that setting `localStoreRequest` leaves the shared filter alone;
        // `filter.order` is later used as the sort for `setItems`.
        final NewspaperFilter filter = (NewspaperFilter) state.filter.clone();
        filter.localStoreRequest = true;
        // Drops the earlier request before starting a new one, so an older response can't land
        // after a newer one.
        disposeSubscription();

        disposable = fetchFiltered(filter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoadState>() {
                    @Override
                    public void accept(LoadState loaded) {
                        Activity activity = ActivityHelper.getActivity(getContext());
                        // The response may come after the activity has gone; nothing is touched in
                        // that case.
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        if (loaded == null) {
                            return;
                        }

                        // An existing adapter is refilled rather than replaced.
                        if (listView.getAdapter() != null) {
                            List<PublicationItem> publications = loaded.publications;
                            NewspapersAdapter adapter = (NewspapersAdapter) listView.getAdapter();
                            adapter.viewMode = viewMode;
                            adapter.setItems(publications, filter.order, true);
                            filterPanel.update();
                        } else {
                            listView.setAdapter(createNewspapersAdapter(loaded));
                        }

                        // Pushes the current search text into the filter panel, or installs the
                        // panel's adapter provider on the first load.
                        setupViews();
                    }
                }, ErrorConsumer.DEFAULT);
    }

    @Override
    public boolean validateServices() {
        // Inherited services are copied in from the page state before they are checked.
        syncServices();

        // Each service is checked against the one the manager holds under its id, comparing object
        // identity. If they differ, the manager's service with the same name takes its place at
        // the same index. For example, a filter holding a stale object for id 5 gets the manager's
        // current service with that name. If no service has that name the method returns false,
        // and replacements made earlier in the loop stay.
        List<Service> services = state.filter.services;
        for (int i = 0; i < services.size(); i++) {
            Service service = services.get(i);
            Service active = AppContainer.instance.getServiceManager().findById(service.id);
            if (service != active) {
                Service inactive = AppContainer.instance.getServiceManager().findByName(service.name);
                if (inactive == null) {
                    return false;
                } else {
                    services.remove(i);
                    services.add(i, inactive);
                    // Without an adapter, the next `setupViews` installs a new provider, so the
                    // panel is rebuilt with the replaced services.
                    filterPanel.getListLayout().setAdapter(null);
                }
            }
        }

        return true;
    }

    @Override
    public ViewFlipper getActivityViewFlipper() {
        // The fallback cast requires the host activity to be a `LocalStoreActivity`.
        if (viewFlipper != null) {
            return viewFlipper;
        } else {
            LocalStoreActivity ac = (LocalStoreActivity) ActivityHelper.getActivity(getContext());
            return ac.getViewFlipper();
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return listView.getAdapter();
    }

    public String getAnalyticsPath() {
        NewspaperFilter filter = state.filter;
        // Uses the filter path when it is non-empty, and the title otherwise, including when the
        // path is null.
        return !TextUtils.isEmpty(filter.path) ? filter.path : filter.title;
    }

    @Override
    public int getPhoneTopMargin() {
        int additionalMargin = 0;

        RecyclerView.Adapter filterAdapter = filterPanel.getListLayout().getAdapter();
        // Adds 44 dp when the filter panel has at least one item. At density 2 that is 88 px on
        // top of the action bar height.
        if (filterAdapter != null && filterAdapter.getItemCount() > 0) {
            additionalMargin = DeviceUtils.dpToPx(44);
        }

        return additionalMargin + AppContainer.instance.getContext().getResources().getDimensionPixelOffset(
                R.dimen.abc_action_bar_default_height_material);
    }

    @Override
    public SearchView getSearchView() {
        if (searchView != null) {
            return searchView;
        } else {
            LocalStoreActivity ac = (LocalStoreActivity) ActivityHelper.getActivity(getContext());
            return ac.getSearchView();
        }
    }

    public LocalStoreState getState() {
        // Clears the anchor on a clone so the live state keeps its own value; the clone is then
        // anchored to the first visible publication.
        LocalStoreState clone = (LocalStoreState) state.clone();
        clone.anchorId = null;

        NewspapersAdapter adapter = (NewspapersAdapter) listView.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            // The list must use a `DetailedLayoutManager`, or this cast fails.
            DetailedLayoutManager lm = (DetailedLayoutManager) listView.getCurrentList().getLayoutManager();
            int first = lm.findFirstVisibleItemPosition();
            // A negative position means no item is visible, and the clone stays without an anchor.
            if (first >= 0) {
                PublicationItem item = adapter.getItem(first);
                if (item != null) {
                    clone.anchorId = item.id;
                }
            }
        }

        return clone;
    }

    @Override
    public String getTitle() {
        return state.filter.title;
    }

    @Override
    public LocalStoreDetailedListBase.ViewType getViewType() {
        return ViewType.LocalStore;
    }

    @Override
    public void onRefresh() {
        dismissPopup();
    }

    @Override
    public void onDetachedFromWindow() {
        // The tooltip, both lists and the panel adapters' disposables are released before the base
        // class detaches.
        tooltip.release();

        listView.release();
        filterPanel.getListLayout().release();
        disposables2.clear();

        super.onDetachedFromWindow();
    }

    @Override
    public ViewMode createDefaultViewMode() {
        // Falls back to `Grid` when no view mode has been saved.
        return DeviceUtils.loadViewMode("local_store_view_mode", ViewMode.Grid);
    }

    @Override
    public void setupViews() {
        syncServices();
        FilterPanelAdapter adapter = (FilterPanelAdapter) filterPanel.getListLayout().getAdapter();
        if (adapter == null) {
            filterPanel.getListLayout().setAdapterProvider(new LocalStoreAdapterHolder(this));
        } else {
            // Copies the search text onto the panel adapter's filter before refreshing it, so the
            // panel matches the list.
            String query = state.filter.searchText;
            adapter.filter.searchText = query;
            adapter.refresh();
        }
    }

    public void setSearchText(String searchText) {
        // Reloads the list first, then updates the filter panel with the new text.
        state.filter.searchText = searchText;

        loadResults();
        setupViews();
    }

    public final void syncServices() {
        // Each call replaces the filter's services with the page state's when inheriting is on;
        // otherwise they are left alone.
        if (state.inheritServices) {
            state.filter.services = pageState.getServices();
        }
    }

    private void setSortType(NewspaperFilter.SortType sortType) {
        // Also returns when the order is unchanged, so a repeated `SortChangeEvent` does nothing.
        if (!state.filter.isSortable() || state.filter.order.equals(sortType)) {
            return;
        }

        state.filter.order = sortType;

        NewspapersAdapter adapter = (NewspapersAdapter) listView.getAdapter();
        if (adapter != null) {
            adapter.viewMode = viewMode;
            // Re-sorts the items already loaded, without a new request.
            adapter.setItems(adapter.items, state.filter.order, true);
            filterPanel.update();
        } else {
            // With no adapter yet, forcing the filters visible starts a full load that uses the
            // new order.
            setFiltersVisible(true);
            scrollToTop();
        }
    }

    @Override
    public void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.local_store_detailed, this);
    }

    @Override
    public void setFiltersVisible(boolean filtersAreVisible) {
        final Activity activity = ActivityHelper.getActivity(getContext());
        // Does nothing once the view is detached, the list is gone, or the activity is missing or
        // finishing.
        if (detached || listView == null || activity == null || activity.isFinishing()) {
            return;
        }

        syncServices();
        updateViewState();

        // The anchor is used once: it is read and cleared, so later loads don't scroll to it
        // again.
        final String selectedId = state.anchorId;
        state.anchorId = null;
        // A fetch happens when filters are being shown or when the list is empty. For example, a
        // call with false on a list of 15 items only reapplies the filter to those 15.
        boolean loadData = filtersAreVisible || listView.getAdapter() == null ||
                listView.getAdapter().getItemCount() == 0;

        final NewspaperFilter filter = (NewspaperFilter) state.filter.clone();
        filter.localStoreRequest = true;
        if (loadData) {
            disposeSubscription();
            disposable = fetchFiltered(filter)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<LoadState>() {
                        @Override
                        public void accept(LoadState loaded) {
                            listView.setAdapter(createNewspapersAdapter(loaded));

                            // restore the saved anchor item
                            if (!TextUtils.isEmpty(selectedId)) {
                                int position = ((NewspapersAdapter) listView.getAdapter()).indexOf(selectedId);
                                // Positions of zero or below are not scrolled to; zero is already
                                // the top.
                                if (position > 0) {
                                    listView.getCurrentList().scrollToPosition(position);
                                }
                            }
                            listView.showList();
                            filterPanel.update();

                        }
                    }, ErrorConsumer.DEFAULT);
        } else {
            NewspapersAdapter adapter = (NewspapersAdapter) listView.getAdapter();
            adapter.viewMode = viewMode;
            adapter.applyFilter();
            filterPanel.update();
        }
    }

    /**
     * Sets `localStoreRequest` on the caller's filter as well as on the clone it builds. Pages
     * hold 20 items on tablets and 10 on phones. During a search, favourites-first and local
     * ordering are both turned off.
     */
    public static Single<LoadState> fetchFiltered(NewspaperFilter filter) {
        filter.localStoreRequest = true;

        LoadState state = new LoadState();
        state.filter = (NewspaperFilter) filter.clone();
        state.filter.favoritesFirst = true;

        state.paging = new NewspapersAdapter.PagingConfig();
        state.paging.pageSize = DeviceUtils.isTablet() ? 20 : 10;
        state.filter.localStoreRequest = true;
        state.paging.localOrder = state.filter.hasLocalOrder();
        if (!TextUtils.isEmpty(state.filter.searchText)) {
            state.filter.favoritesFirst = false;
            state.paging.localOrder = false;
        }

        state.filter.source = FilterSource.LOCAL_STORE;

        // Catalog errors travel down this `Single` to the subscriber's `ErrorConsumer.DEFAULT`.
        return AppContainer.instance.getCatalog().loadPublications(state.filter)
                .map(publications -> withPublications(state, publications));
    }

    /**
     * Changes and returns the same `LoadState`; it takes a raw list. During a search the section
     * is cleared.
     */
    public static LoadState withPublications(LoadState state, List publications) throws Exception {
        state.publications = publications;

        if (!TextUtils.isEmpty(state.filter.searchText)) {
            state.filter.section = null;
        }

        return state;
    }

    public final void saveSortType(NewspaperFilter.SortType sortType) {
        // The enum constant's name is stored, so renaming a `SortType` constant means stored
        // values no longer match it. `apply()` writes to disk in the background.
        AppContainer.instance.settings().preferences.edit()
                .putString("localstore_sort", sortType.name())
                .apply();

        // Every subscribed list, this one included, gets the change through its `SortChangeEvent`
        // subscription.
        EventBus.instance.subject.onNext(new SortChangeEvent(sortType));
    }

    @Override
    public void selectPage(int page) {
        // The listener can be null when the full constructor is given null.
        LocalStoreListener listener = this.listener;
        if (listener != null) {
            listener.selectPage(page);
        }
    }

    @Override
    public void populateViewMenu(List<ActionItem> options, ActionDialog menu) {
        // Sort options come before view options in the menu.
        addSortOptions(options, menu);
        addViewOptions(options, menu);
    }

    public final NewspapersAdapter createNewspapersAdapter(LoadState state) {
        // The anonymous subclass only changes how much width is available for layout.
        NewspapersAdapter adapter = new NewspapersAdapter(getContext(), listView.getCurrentList(),
                layoutMetrics, state.filter, state.publications, state.paging, viewMode, pageState) {
            @Override
            public int getAvailableWidth() {
                // width minus a 22dp inset
                return (int) (metrics.width - DeviceUtils.density * 22.0F);
            }
        };
        adapter.viewMode = viewMode;
        return adapter;
    }

    /**
     * Updates the filter panel first. An empty list gets a full load. On activation the list is
     * refetched and refilled, and it scrolls to the top only if the old first visible item is
     * gone. On deactivation, unless the mode is `Recently`, the current items are updated in place
     * from `selected`, matched by id.
     */
    public final void onServicesChanged(boolean isActivated, List<PublicationItem> selected) {
        setupViews();
        NewspapersAdapter adapter = (NewspapersAdapter) listView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            setFiltersVisible(true);
        } else {
            final NewspaperFilter filter = (NewspaperFilter) state.filter.clone();

            if (isActivated) {
                disposeSubscription();
                disposable = fetchFiltered(filter)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<LoadState>() {
                            @Override
                            public void accept(LoadState loaded) {
                                Activity activity = ActivityHelper.getActivity(getContext());
                                if (activity == null || activity.isFinishing() || loaded == null) {
                                    return;
                                }

                                NewspapersAdapter adapter = (NewspapersAdapter) listView.getAdapter();
                                if (adapter != null) {
                                    DetailedLayoutManager lm = (DetailedLayoutManager) listView.getCurrentList().getLayoutManager();
                                    // The first visible item is recorded before `setItems`
                                    // replaces the data, so it can be looked up afterwards.
                                    int first = lm.findFirstVisibleItemPosition();
                                    PublicationItem oldFirst = null;
                                    if (first >= 0) {
                                        oldFirst = adapter.getItem(first);
                                    }

                                    adapter.setItems(loaded.publications, state.filter.order, true);

                                    if (oldFirst != null && adapter.getItemCount() > 0) {
                                        if (adapter.indexOf(oldFirst.id) < 0) {
                                            // scroll to top if old item is not in new subset anymore
                                            listView.getCurrentList().getLayoutManager().scrollToPosition(0);
                                        }
                                    }
                                }
                            }
                        }, ErrorConsumer.DEFAULT);
            } else {
                if (!NewspaperFilter.Mode.Recently.equals(filter.mode)) {
                    int count = selected.size();
                    // Keyed by publication id; when ids repeat, the later entry wins.
                    HashMap<String, PublicationItem> ps = new HashMap<>(count);
                    for (PublicationItem item : selected) {
                        ps.put(item.id, item);
                    }

                    adapter.updateItems(ps);
                }
            }
        }
    }

    /**
     * Sent on the event bus to share a sort choice between lists.
     */
    public static class SortChangeEvent {
        public final NewspaperFilter.SortType sortType;

        public SortChangeEvent(NewspaperFilter.SortType sortType) {
            this.sortType = sortType;
        }
    }

    /**
     * Builds the filter panel adapter when the panel first needs it. On each data change it
     * updates the panel and reapplies the filter to a non-empty publication list.
     */
    class LocalStoreAdapterHolder extends ListLayoutRecyclerView.AdapterProvider {
        private final LocalStoreDetailedList list;

        LocalStoreAdapterHolder(LocalStoreDetailedList instance) {
            this.list = instance;
        }

        @Override
        public RecyclerView.Adapter createAdapter() {
            // `list.state.filter` is passed as the filter object itself, so changes the panel
            // makes are seen by the list.
            LocalStoreAdapter adapter = new LocalStoreAdapter(this, list.getContext(),
                    list.state.filter, list.layoutMetrics, (LocalStorePageState) list.pageState, list.disposables2);
            adapter.filterListener = new FilterChangeListener(this);
            return adapter;
        }

        @Override
        public void onDataChanged(RecyclerView.Adapter adapter) {
            list.filterPanel.update();

            NewspapersAdapter newspapers = (NewspapersAdapter) list.listView.getAdapter();
            if (newspapers != null && newspapers.getItemCount() > 0) {
                newspapers.applyFilter();
            }
        }

        class LocalStoreAdapter extends FilterPanelAdapter {
            private final LocalStoreAdapterHolder holder;

            LocalStoreAdapter(LocalStoreAdapterHolder holder, Context context, NewspaperFilter state,
                                     PanelConfig config, LocalStorePageState pageState, CompositeDisposable disposables2) {
                super(context, state, config, pageState, disposables2);

                this.holder = holder;
            }


            @Override
            public List<Service> getServices() {
                // The services come from the filter that is shared with the list, so
                // `syncServices` changes show up here.
                return filter.services;
            }

            @Override
            public void onLoaded() {
                // The handler is made sure to exist before the switcher update is posted to the
                // main thread.
                MainThreadHandler.ensureHandler();
                MainThreadHandler.handler.post(new SwitcherUpdater());
            }

            class SwitcherUpdater implements Runnable {
                @Override
                public void run() {
                    // Only tablets show the switcher, so phones skip the whole update.
                    if (!DeviceUtils.isTablet()) {
                        return;
                    }

                    // update switcher
                    List<String> captions = new ArrayList<>();
                    for (int i = 0; i < holder.list.getActivityViewFlipper().getChildCount(); i++) {
                        View child = holder.list.getActivityViewFlipper().getChildAt(i);
                        if (child instanceof LocalStoreDetailedList) {
                            LocalStoreDetailedList split = (LocalStoreDetailedList) child;
                            captions.add(split.getTitle());
                        }
                    }

                    FilterPanelAdapter adapter = LocalStoreAdapter.this;
                    // This local `holder` is the list's filter panel controller and hides the
                    // field of the same name.
                    FilterPanelController holder = list.filterPanel;
                    // Page 1 shows suggestions when the panel adapter has no items; page 0 shows
                    // the filter list.
                    int page = adapter.getItemCount() <= 0 ? 1 : 0;
                    NewspaperFilter filter = adapter.filter;

                    // The switcher is changed only when it shows a different page.
                    if (page != holder.view.getSwitcher().getDisplayedChild()) {
                        holder.view.getSwitcher().setDisplayedChild(page);
                    }
                    if (page == 1) {
                        SuggestionsAdapter suggestions = (SuggestionsAdapter) holder.view.getListLayout2().getAdapter();
                        if (suggestions != null) {

                            // An empty search falls back to a space plus the last collected title.
                            // For example, titles `News` and `Sports` give " Sports"; with no
                            // titles the caption is empty.
                            String caption = filter.searchText;
                            if (TextUtils.isEmpty(caption)) {
                                caption = "";
                                if (captions.size() - 1 >= 0) {
                                    caption += " " + captions.get(captions.size() - 1);
                                }
                            }

                            // A new suggestions request is made only when the caption differs from
                            // the last query.
                            if (!caption.equals(suggestions.query)) {
                                // A pending suggestions request is cancelled only when a new
                                // query replaces it.
                                suggestions.disposables.clear();
                                suggestions.query = caption;

                                suggestions.disposables.add(Single.fromCallable(new CatalogRequests.SuggestionsCall(caption))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(result -> suggestions.setSuggestions(result),
                                                throwable -> suggestions.setError(throwable)));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Carries one load's filter, paging settings and results from `fetchFiltered` to the
     * subscribers.
     */
    public static class LoadState {
        public List<PublicationItem> publications;
        public NewspapersAdapter.PagingConfig paging;
        public NewspaperFilter filter;
    }

    /**
     * Opens a chosen filter through the list's listener and does nothing when that listener is
     * null.
     */
    class FilterChangeListener implements FilterPanelAdapter.OnFilterClickListener {
        private final LocalStoreAdapterHolder holder;

        FilterChangeListener(LocalStoreAdapterHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onFilterChanged(FilterPanelAdapter.FilterItem event) {
            if (holder.list.listener != null) {
                // Cloned so that setting the selection leaves the panel item's filter unchanged.
                NewspaperFilter state = (NewspaperFilter)event.filter.clone();
                state.selection = event.selection;
                holder.list.listener.openFilter(state);
            }
        }
    }

}
