/*
 * Builds the main store screen as a vertical RecyclerView whose SectionAdapter holds one row per
 * configured section. A row is either a filter, which becomes a horizontal publication list, or a
 * ready-made view such as the featured block, the carousel, the category strip or the trial
 * banner. buildSections reads the section list for phone or tablet. configureSection then wires
 * each list to a SectionFactory and SectionSettings, and a row whose list comes back empty removes
 * itself. Event-bus events, pull-to-refresh and size changes trigger either full rebuilds or
 * in-place item updates, and every subscription sits in one CompositeDisposable that is cleared on
 * detach.
 */
package com.evsanor.pressreader.android.localstore;

import navigation.ActivityHelper;
import app.issues.BaseActivity;
import com.evsanor.arkansas.android.R;
import events.EventBus;
import app.di2.AppContainer;
import app.shared.android.core.domain.AppConfig;
import app.client.android.base.core.DeviceUtils;
import app.shared.common.base.core.Entry;
import app.catalog.Category;
import app.core.common.base.catalog.model.PublicationItem;
import app.shared.common.base.core.catalog.order.IssueOrder;
import app.shared.common.base.core.events.CatalogResetEvent;
import app.shared.common.base.core.events.ContentChangedEvent;
import app.shared.common.base.core.events.PublicationsChangedEvent;
import app.shared.common.base.core.views.ItemHolder;
import app.shared.common.base.localstore.CarouselAdapter;
import app.shared.common.base.localstore.CarouselFactory;
import app.shared.common.base.localstore.CatalogSource;
import app.shared.common.base.localstore.CategoryDecoration;
import app.shared.common.base.localstore.FeaturedSettings;
import app.shared.common.base.localstore.FilterAdapter;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.LocalStoreContext;
import app.shared.common.base.localstore.LocalStoreListener;
import app.shared.common.base.localstore.LocalStoreView;
import app.shared.common.base.localstore.MainSection;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.PublicationAdapter;
import app.shared.common.base.localstore.ViewMode;
import app.shared.common.base.mylibrary.ItemLoader;
import app.shared.common.base.trial.TrialProvider;
import app.shared.common.base.trial.TrialService;
import app.core.common.base.widget.ScrollSupport;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import e.u.MainThreadHandler;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LocalStoreMainPhone extends LinearLayout implements LocalStoreView {

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        public SectionViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Each row is an Entry. A NewspaperFilter value gives view type 1, a list created here and
     * configured at bind time; any other value must be a View, which is placed inside a
     * FrameLayout. holders tracks the list rows that are currently bound so updatePublications can
     * reach their adapters.
     */
    public class SectionAdapter extends RecyclerView.Adapter {

        public ArrayList<Entry<?>> items = new ArrayList<Entry<?>>();
        public Set<SectionViewHolder> holders = new HashSet<SectionViewHolder>();
        public RecyclerView.RecycledViewPool viewPool =
                new RecyclerView.RecycledViewPool();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createViewHolder(type);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the wrapped value's hashCode, so the same filter or view keeps its id
            // across notifyDataSetChanged. The constructor's setHasStableIds(true) relies on this.
            return items.get(position).value.hashCode();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SectionViewHolder h = (SectionViewHolder) holder;
            Entry item = items.get(position);
            if (getItemViewType(position) == 1) {
                ListLayoutRecyclerView v = (ListLayoutRecyclerView)h.itemView;
                // All list rows share one pool so publication cells can be reused across sections.
                v.getCurrentList().setRecycledViewPool(viewPool);
                NewspaperFilter filter = (NewspaperFilter) item.value;
                String title = filter.title;
                v.setTitle(title);
                
                // Each bind passes a fresh Options and default SectionSettings, so ordinary list
                // rows get default behaviour. Only the featured block, which is configured in
                // buildSections, uses custom settings.
                addSection(LocalStoreMainPhone.this,
                        v, filter, new PublicationAdapter.Options(), new SectionSettings());
                holders.add(h);
            } else {
                FrameLayout v = (FrameLayout)h.itemView;
                v.removeAllViews();
                View child = (View)item.value;
                // A View can have only one parent. If a recycled frame is rebinding a view still
                // held by another frame, the view is detached first; otherwise addView would throw
                // IllegalStateException.
                if (child.getParent() != null) {
                    FrameLayout vg = (FrameLayout)child.getParent();
                    vg.removeView(child);
                }
                v.addView(child);
            }
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            SectionViewHolder h = (SectionViewHolder) holder;
            // Dropping recycled holders keeps updatePublications limited to lists that are still
            // bound.
            holders.remove(h);
        }

        @Override
        public int getItemViewType(int position) {
            Entry item = items.get(position);

            if (item.value instanceof NewspaperFilter) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void addFilter(NewspaperFilter filter) {
            items.add(new Entry(filter));
            notifyItemInserted(items.size() - 1);
        }

        public void addView(View view) {
            items.add(new Entry(view));
            notifyItemInserted(items.size() - 1);
        }

        /**
         * Matches by identity and removes only the first match, then does a full
         * notifyDataSetChanged rather than a positional notify. A view that is not present leaves
         * the list unchanged.
         */
        public void removeView(View view) {
            int index = 0;
            for (Iterator<Entry<?>> iter = items.iterator();iter.hasNext();) {
                Entry<?> entry = iter.next();

                if (entry.value == view) {
                    items.remove(index);
                    notifyDataSetChanged();
                    return;
                }
                index++;
            }
        }

        /**
         * Type 1 gets a fresh ListLayoutRecyclerView. Every other type gets an empty FrameLayout,
         * which onBindViewHolder fills with the row's view.
         */
        public SectionViewHolder createViewHolder(int type) {
            View v;
            if (type != 1) {
                v = new FrameLayout(getContext());
            } else {
                v = createList();
            }
            SectionViewHolder pvh = new SectionViewHolder(v);
            return pvh;
        }
    }

    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Passes on only the vertical delta, with dx reported as 0, and does nothing while no
            // scroll listener is set on the context.
            ScrollSupport.Listener scrollListener = localStoreContext.scrollListener;
            if (scrollListener != null) {
                scrollListener.onScroll(LocalStoreMainPhone.this, 0, dy);
            }
        }
    }

    /**
     * Per-section options read by FilteredPublicationAdapter and configureSection. Looping is off
     * by default, while download progress and the see-all button are on. onBindItem and onAttach
     * are empty hooks for subclasses such as FeaturedSettings.
     */
    public class SectionSettings {
        // If null used default
        public Boolean limitOverride;
        public Integer columnsOverride;
        public Integer maxItems;
        public Boolean seeAllOverride;

        public boolean loop;
        public boolean showDownloadProgress = true;
        public boolean seeAllEnabled = true;

        /**
         * Used as the grid span count: tablets take the panel's column count and phones always get
         * one.
         */
        public int columnCount() {
            if (DeviceUtils.isTablet()) {
                return config.columnCount;
            }
            return 1;
        }

        public void onBindItem(
                ItemHolder holder, ViewMode viewMode, PublicationItem item) {
        }

        public void onAttach(ListLayoutRecyclerView view) {
        }
    }

    /**
     * Holder handed to CarouselFactory in buildSections, always created with a null value there.
     */
    public static class ItemLimit {
        public Integer value;

        public ItemLimit(Integer value) {
            this.value = value;
        }

        public Integer value() {
            return null;
        }
    }

    /**
     * Section adapter that reports itself as embedded and can cap its item count. Here the cap is
     * null and leadingOffset is 0; FilteredPublicationAdapter overrides both from its settings.
     */
    public class LimitedPublicationAdapter extends
            PublicationAdapter {

        public LimitedPublicationAdapter(Context context, RecyclerView recyclerView,
                PanelConfig config, NewspaperFilter filter,
                List<PublicationItem> items, PublicationAdapter.Options options,
                ViewMode viewMode, LocalStoreContext ctx) {
            super(context, recyclerView, config, filter, items, options, viewMode, ctx);
        }

        @Override
        public int getItemCount() {
            // The limit counts rows, not items. A limit of 2 on a tablet with 4 columns allows at
            // most 8 items; on a phone, with 1 column, it allows 2.
            Integer limit = maxItemsOverride();
            if (limit != null) {
                int columnCount = getColumnCount();
                return Math.min(limit * columnCount, super.getItemCount());
            }
            return super.getItemCount();
        }

        @Override
        public boolean isEmbedded() {
            return true;
        }

        public int leadingOffset() {
            return 0;
        }

        public Integer maxItemsOverride() {
            return null;
        }

        @Override
        public int getColumnCount() {
            if (DeviceUtils.isTablet()) {
                return panelConfig.columnCount;
            }
            return 1;
        }
    }

    public class CategoryListAdapter extends RecyclerView.Adapter {

        public List<Category> categories;

        /**
         * Fetches categories on a computation thread and delivers them on the main thread; until
         * then getItemCount is 0. On error the result is null, so the count stays 0. The
         * subscription joins the phone's disposables, so detaching cancels it.
         */
        public CategoryListAdapter() {
            LocalStoreMainPhone.this.disposables.add(Single.fromCallable(() -> CatalogSource.getInstance().getCategories())
                    .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((result, error) -> {
                        categories = result;
                        notifyDataSetChanged();
                    }));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup);
        }

        public CategoryViewHolder createHolder(ViewGroup viewGroup) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.local_store_menu_list_item_category, viewGroup, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            Category cat = categories.get(i);
            viewHolder.category = cat;
            viewHolder.title.setText(cat.name);

            // A category with an image adds one subscription per bind to the current image-server
            // base URL. bindImage then loads baseUrl + "cat-" + image + ".jpg", so an image value
            // of "12" loads the "cat-12.jpg" file under that base.
            if (!TextUtils.isEmpty(cat.image)) {
                getDisposables(LocalStoreMainPhone.this).add(
                        images.ImageServerConfig.current().map(server -> server.baseUrl).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(baseUrl -> viewHolder.bindImage(cat, baseUrl)));
            }
        }

        @Override
        public int getItemCount() {
            return (categories != null) ? categories.size() : 0;
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            public Category category;
            public final ImageView image;
            public final TextView title;

            public CategoryViewHolder(View view) {
                super(view);
                // Every category cell is fixed at 250 by 90 dp, whatever layout params the
                // inflated view had.
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        DeviceUtils.dpToPx(250),
                        DeviceUtils.dpToPx(90)));
                image = (ImageView) view.findViewById(R.id.image);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);

                title = (TextView) view.findViewById(R.id.title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens an All-mode filter for the tapped category. Its key has the form
                        // "category.<id>", the same shape the category rows in buildSections use.
                        NewspaperFilter filter =
                                new NewspaperFilter(NewspaperFilter.Mode.All, 0);
                        filter.name = filter.title = (filter.category = category).name;
                        filter.key = new StringBuilder("category.").append(category.id)
                                .toString();
                        LocalStoreMainPhone.this.listener.openFilter(filter);
                    }
                });
            }

            public void bindImage(Category category, String baseUrl) throws Exception {
                com.bumptech.glide.Glide.with(image)
                        .load(new StringBuilder().append(baseUrl).append("cat-")
                                .append(category.image).append(".jpg")
                                .toString())
                        .into(image);
            }
        }
    }

    // Variables
    public LocalStoreFeatured featured;
    public ListLayoutRecyclerView carouselList;
    /**
     * Guards reloadServices and reload against overlapping runs. It is set at the start of
     * reloadServices and cleared only in that chain's completion callback on the main thread.
     */
    public boolean loading;
    public View hotSpotView;
    public View trialBannerView;
    public Disposable trialSubscription;
    public CompositeDisposable disposables =
            new CompositeDisposable();
    public TrialProvider trialProvider =
            AppContainer.instance.trialProvider;
    /**
     * Its callbacks do nothing. SectionFactory passes this loader to every library section, and
     * onDetachedFromWindow releases it.
     */
    public ItemLoader itemLoader = new ItemLoader(
            (BaseActivity) ActivityHelper.getActivity(getContext())) {
        @Override
        public void onLoadStarted() {
        }

        @Override
        public void onLoadFinished(boolean hasItems) {
        }
    };
    public final LocalStoreContext localStoreContext;
    public final Rect shadowRect;
    public final LocalStoreListener listener;
    public View rootView;
    public View hotSpot;
    public SwipeRefreshLayout refreshLayout;
    public final ListLayoutRecyclerView filterList;
    public final PanelConfig config;
    public FilterPanelController filterPanel;
    public SectionAdapter sectionAdapter;
    public final RecyclerView scrollView;

    public ListLayoutRecyclerView createList() {
        ListLayoutRecyclerView view = new ListLayoutRecyclerView(
                getContext(), null);
        return view;
    }

    /**
     * Returns the raw section names for the device type; buildSections turns them into MainSection
     * values with MainSection.parseSections.
     */
    public String[] getMainSections() {
        if (DeviceUtils.isTablet()) {
            return AppContainer.instance.getConfiguration().localStore.tabletSections;
        } else {
            return AppContainer.instance.getConfiguration().localStore.phoneSections;
        }
    }

    // Waits while any service is still updating, then refreshes the hot spot data.
    public final void reloadServices() {
        if (loading) {
            return;
        }
        loading = true;

        // Checks every service in parallel on computation threads through
        // CatalogManager2.getOrUpdate(service, true). A service whose catalog reports that it is
        // updating holds its branch for a single ten-second sleep before completing. The hot-spot
        // refresh runs only after all branches finish. onErrorComplete turns any error into
        // completion, so the final block still clears loading, stops the spinner and notifies the
        // listener.
        disposables.add(
                Completable.fromObservable(Observable.fromIterable(AppContainer.instance.getServiceManager().getServices())
                .flatMap((Function<Service, ObservableSource<Object>>) service -> {
                    return Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                        app.catalog.CatalogManager ss = app.catalog.CatalogManager2.getOrUpdate(service, true);
                        if (ss.getUpdating()) {
                            try {
                                Thread.sleep(10 * 1000);
                            } catch (Exception e) {
                            }
                        }

                        emitter.onComplete();
                    })
                    .subscribeOn(Schedulers.computation());
                }))
                .andThen(Completable.fromAction(() -> AppContainer.instance.getHotSpotManager().refresh()))
        .subscribeOn(Schedulers.computation())
        .observeOn(AndroidSchedulers.mainThread())
        .onErrorComplete()
        .subscribe(() -> {
            loading = false;
            refreshLayout.setRefreshing(false);
            if (listener != null) {
                listener.onRefreshCompleted();
            }
        }));
    }

    public LocalStoreMainPhone(Context context, LocalStoreContext localStoreContext) {
        // Casts the context to LocalStoreListener; a context that does not implement it makes this
        // throw ClassCastException.
        this(context, localStoreContext, (LocalStoreListener) context);
    }

    public LocalStoreMainPhone(Context context,
            LocalStoreContext localStoreContext, LocalStoreListener listener) {
        super(context);
        this.localStoreContext = localStoreContext;
        // Padding of the issue shadow drawable. SectionFactory subtracts its left value from the
        // left margin to position phone sections.
        shadowRect = ScrollSupport.getPadding(getResources().getDrawable(R.drawable.issue_shadow));
        this.listener = listener;

        final boolean isTablet = DeviceUtils.isTablet();
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.local_store_main, this);
        hotSpot = findViewById(R.id.hotSpot);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // When the layout has no swipe_container, an unattached SwipeRefreshLayout is created so
        // reloadServices and reload can call setRefreshing on a non-null view.
        if (refreshLayout == null) {
            refreshLayout = new SwipeRefreshLayout(getContext());
        }
        refreshLayout.setColorSchemeResources(R.color.pressreader_main_green, R.color.blue,
                R.color.pressreader_main_green, R.color.blue);
        refreshLayout.setOnRefreshListener(this::reloadServices);

        FilterPanelView panel = (FilterPanelView)
                rootView.findViewById(R.id.filterPanel);
        filterList = panel.getListLayout();
        config = new PanelConfig(getContext(), true);
        // Tablets show the filter panel as a vertical list at the panel width that cannot scroll
        // by itself. Phones show a horizontal strip and move the refresh spinner to between 44 and
        // 100 dp so it appears below the strip.
        if (isTablet) {
            filterList.getLayoutParams().width =
                    config.panelWidth;
            ((RecyclerView) filterList.getCurrentList())
                .setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
        } else {
            ((RecyclerView)filterList.getCurrentList())
            .setLayoutManager(new LinearLayoutManager(getContext(),
                    LinearLayoutManager.HORIZONTAL, false));
            refreshLayout.setProgressViewOffset(false, DeviceUtils.dpToPx(44),
                    DeviceUtils.dpToPx(100));
        }
        filterPanel = new FilterPanelController(panel, config, null);
        if (DeviceUtils.isTablet() && localStoreContext.expandFilterPanel) {
            filterPanel.expand();
        }
        sectionAdapter = new SectionAdapter();
        sectionAdapter.setHasStableIds(true);

        scrollView = (RecyclerView) rootView.findViewById(R.id.scrollView);
        scrollView.setHasFixedSize(true);

        // Returning false stops the outer list from scrolling by itself when a child inside a
        // section asks to be brought on screen, for example on focus.
        scrollView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean requestChildRectangleOnScreen(RecyclerView parent, View child,
                    Rect rect, boolean immediate,
                    boolean focusedChildVisible) {
                return false;
            }
        });
        scrollView.setAdapter(sectionAdapter);
        scrollView.addOnScrollListener(new ScrollListener());
        addOnLayoutChangeListener(
                new View.OnLayoutChangeListener() {

                    @Override
                    public void onLayoutChange(View v, int left, int top,
                            int right, int bottom,
                            int oldLeft, int oldTop, int oldRight,
                            int oldBottom) {
                        // Reacts only to size changes, since pure moves keep both differences
                        // equal, and only when the new size is non-zero. The work is posted so it
                        // runs after the current layout pass. It resets the filter panel, updates
                        // the panel config with the new size and orientation, rebuilds every
                        // section, and scrolls to the top 200 ms later.
                        if ((top - bottom) != (oldTop - oldBottom)
                                || ((left - right) != (oldLeft - oldRight))) {
                            final int width = right - left;
                            final int height = bottom - top;
                            if (width > 0 && height > 0) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (filterPanel != null) {
                                            filterPanel.reset();
                                        }
                                        config.update(width, height, PanelConfig.currentOrientation());
                                        refresh();
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.scrollTo(0,0);
                                            }
                                        }, 200);
                                    }
                                });
                            }
                        }
                    }
                });

        // PublicationsChangedEvent patches items in the bound lists. Catalog-updated and
        // catalog-reset events do a full rebuild, a content change reruns the trial check and the
        // featured refresh, and a subscription update reruns only the trial check. All of these
        // are handled on the main thread and held in disposables.
        disposables.add(EventBus.instance.events.ofType(PublicationsChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PublicationsChangedEvent>() {
                    @Override
                    public void accept(PublicationsChangedEvent t) throws Exception {
                        updatePublications(false, t.publications);
                    }
                }));
        disposables.add(EventBus.instance.events.ofType(app.session3.CatalogUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<app.session3.CatalogUpdatedEvent>() {
                    @Override
                    public void accept(app.session3.CatalogUpdatedEvent t) throws Exception {
                        updatePublications(true, null);
                    }
                }));
        disposables.add(EventBus.instance.events.ofType(CatalogResetEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CatalogResetEvent>() {
                    @Override
                    public void accept(CatalogResetEvent t) throws Exception {
                        updatePublications(true, null);
                    }
                }));
        disposables.add(EventBus.instance.events.ofType(ContentChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ContentChangedEvent>() {
                    @Override
                    public void accept(ContentChangedEvent t) throws Exception {
                        updateContent();
                    }
                }));
        disposables.add(EventBus.instance.events.ofType(app.session3.SubscriptionUpdatedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<app.session3.SubscriptionUpdatedEvent>() {
                    @Override
                    public void accept(app.session3.SubscriptionUpdatedEvent t) throws Exception {
                        checkTrialEligibility();
                    }
                }));
    }

    @Override
    public void updateContent() {
        // Does nothing until the panel config reports ready.
        if (!config.ready) {
            return;
        }
        checkTrialEligibility();
        refreshFeatured(false);
    }

    @Override
    public void checkTrialEligibility() {
        if (((TrialService) trialProvider).isEnabled()) {
            // Allows one eligibility request at a time: a live subscription is left to finish.
            // When trials are disabled, any subscription is disposed and updateTrialBanner(null)
            // removes the banner.
            if (trialSubscription == null || trialSubscription.isDisposed()) {
                this.trialSubscription = ((TrialService) trialProvider).checkEligibility()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrialEligibilityResponse>() {

                    @Override
                    public void accept(TrialEligibilityResponse response)
                            throws Exception {
                        updateTrialBanner(response);
                    }

                });
            }
        } else {
            if (trialSubscription != null) {
                trialSubscription.dispose();
            }
            updateTrialBanner(null);
        }
    }

    /**
     * Drives the filter panel with an empty NewspaperFilter. The first call, or a call with
     * newAdapter set, installs a factory that builds a FilterAdapter through createAdapter; later
     * calls reload the existing adapter.
     */
    public final void refreshFeatured(boolean newAdapter) {
        if (filterList == null) {
            return;
        }
        final NewspaperFilter filter = new NewspaperFilter();
        FilterAdapter currentAdapter = (FilterAdapter)filterList.getAdapter();
        if (currentAdapter == null || newAdapter) {
            filterList.setAdapterFactory(new ListLayoutRecyclerView.AdapterFactory() {
                @Override
                public RecyclerView.Adapter createAdapter() {
                    return LocalStoreMainPhone.this.createAdapter(filter);
                }
            });
        } else {
            currentAdapter.reload();
        }
    }

    @Override
    public void onAccountChanged() {
        checkTrialEligibility();
    }

    @Override
    public void onSubscriptionChanged() {
        checkTrialEligibility();
    }

    @Override
    public void resetScroll() {
        // Reports a scroll of -1 to the context's scroll listener. Unlike ScrollListener this does
        // not check for null, so the listener must be set.
        localStoreContext.scrollListener.onScroll(this, 0, -1);
    }

    @Override
    public void onHidden() {
        setActive(false);
    }

    @Override
    public void reload() {
        // After 200 ms the spinner is shown and reloadServices starts. Because loading is set only
        // inside reloadServices, two calls within those 200 ms both post, and the second
        // reloadServices returns at once.
        if (loading) {
            return;
        }
        MainThreadHandler.ensureHandler();
        MainThreadHandler.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                reloadServices();
            }
        }, 200L);
    }

    @Override
    public FilterPanelController getFilterPanelController() {
        return filterPanel;
    }

    /**
     * Featured lists are a fixed 330 dp; buildSections adds 10 dp to that for the featured top
     * view.
     */
    public static int getFeaturedHeight(LocalStoreMainPhone phone) {
        return phone.getPhoneFeaturedHeight();
    }

    private int getPhoneFeaturedHeight() {
        return DeviceUtils.dpToPx(330);
    }

    /**
     * Keeps the list's current width and height, or MATCH_PARENT by WRAP_CONTENT when it has no
     * params, in FrameLayout params with 20 dp top and bottom margins. FrameLayout params match
     * the row frame that SectionAdapter puts the view in.
     */
    public final void applyLayout(ListLayoutRecyclerView listView) {
        ViewGroup.LayoutParams sourceLayout =
                listView.getLayoutParams();
        int width = (sourceLayout == null)
                ? ViewGroup.LayoutParams.MATCH_PARENT : sourceLayout.width;
        int height = (sourceLayout == null)
                ? ViewGroup.LayoutParams.WRAP_CONTENT : sourceLayout.height;
        FrameLayout.LayoutParams layout =
                new FrameLayout.LayoutParams(width, height);
        layout.bottomMargin = layout.topMargin = DeviceUtils.dpToPx(20);
        listView.setLayoutParams(layout);
    }

    /**
     * With addTopFree, the Free filter becomes an All-mode filter ordered by rate and titled as
     * top magazines or newspapers. The key is "magazines" or "newspapers" either way; both calls
     * in buildSections pass true.
     */
    public final void addFreeSection(PublicationItem.Kind kind, boolean addTopFree) {
        NewspaperFilter filter = new NewspaperFilter(
                NewspaperFilter.Mode.Free, 0, kind);
        if (addTopFree) {
            filter.mode = NewspaperFilter.Mode.All;
            filter.order = NewspaperFilter.Order.Rate;
            filter.title = getContext().getString(
                    kind.equals(PublicationItem.Kind.Magazine) ?
                    R.string.top_magazines : R.string.top_newspapers);
        } else {
            filter.title = getContext().getString(
                    kind.equals(PublicationItem.Kind.Magazine) ? 
                    R.string.free_magazines : R.string.free_newspapers);
        }
        filter.key = kind.equals(PublicationItem.Kind.Magazine)
                ? "magazines" : "newspapers";

        sectionAdapter.addFilter(filter);
    }

    @Override
    public void setActive(boolean active) {
        LocalStoreFeatured featuredView = featured;
        if (featuredView != null) {
            featuredView.setActive(active);
        }
    }

    public RecyclerView.Adapter createAdapter(NewspaperFilter filter) {
        FilterAdapter a = new FilterAdapter(getContext(),
                filter, config, localStoreContext, disposables) {
            @Override
            public List<Service> getServices() {
                return LocalStoreMainPhone.this.localStoreContext.getServices();
            }
        };
        // Clones the clicked filter so the panel's own filter stays unchanged, then attaches the
        // clicked item and whether its count is non-zero before opening it.
        a.onItemClick = args -> {
            if (listener != null) {
                NewspaperFilter clicked = (NewspaperFilter)
                    args.filter.clone();
                clicked.item = args.item;
                clicked.hasCount = args.count != 0;
                listener.openFilter(clicked);
            }
        };

        return a;
    }

    /**
     * Clears every row and view reference, then appends rows in the configured order, switching on
     * the MainSection ordinal. Categories, case 11, arrive asynchronously, so their rows are
     * appended after whatever rows exist at that moment. The closing trial check may insert the
     * banner at index 0 on tablets or 2 on phones.
     */
    public void buildSections() {
        hotSpotView = null;
        trialBannerView = null;
        carouselList = null;
        featured = null;
        sectionAdapter.items.clear();
        sectionAdapter.notifyDataSetChanged();

        MainSection[] sections =
                MainSection.parseSections(getMainSections());
        for (MainSection section : sections) {
            switch (section.ordinal()) {
                // The featured block loops, forces see-all on, hides download progress and labels,
                // and disables the see-all button. Its list gets a clone of the filter, which is
                // never an Entry value, so the empty-row removal in configureSection never matches
                // it.
                case 0: {
                    featured =
                            new LocalStoreFeatured(getContext(), null);
                    sectionAdapter.addView(featured);
                    NewspaperFilter filter =
                            new NewspaperFilter(NewspaperFilter.Mode.Featured, 0);
                    filter.order = NewspaperFilter.Order.FeaturedOrder;

                    ListLayoutRecyclerView v = featured.getTopView();
                    v.setHeight(
                            DeviceUtils.dpToPx(10)
                              + getPhoneFeaturedHeight());

                    SectionSettings settings = new FeaturedSettings(this);
                    settings.loop = true;
                    settings.seeAllOverride = true;
                    settings.showDownloadProgress = false;
                    settings.seeAllEnabled = false;

                    PublicationAdapter.Options options = new PublicationAdapter.Options();
                    options.showLabels = false;
                    configureSection(v, (NewspaperFilter)filter.clone(), options, settings);
                    break;
                }
                case 1: {
                    carouselList = createList();
                    RecyclerView listView = carouselList.getCurrentList();
                    listView.setLayoutManager(new LinearLayoutManager(getContext(),
                            LinearLayoutManager.HORIZONTAL, false));
                    carouselList.getCurrentList().addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                RecyclerView.State state) {
                            // Only the first carousel item is inset, by leftMargin minus 8 dp.
                            // With leftMargin 48 px and density 2 that is 48 - 16 = 32 px; every
                            // other item gets no offset.
                            if (((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition() == 0) {
                                outRect.left = (int) (config.leftMargin - DeviceUtils.density * 8.0F);
                            } else {
                                ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                                outRect.set(0, 0, 0, 0);
                            }
                        }
                    });
                    ListLayoutRecyclerView carousel = carouselList;
                    ItemLimit limit = new ItemLimit(null);
                    // A new carousel list has no adapter, so this always installs a
                    // CarouselFactory; the reload branch is reached only by a list that already
                    // has an adapter.
                    if (carousel.getAdapter() == null) {
                        carousel.setAdapterFactory(new CarouselFactory(this, limit));
                    } else {
                        ((CarouselAdapter) carousel.getAdapter()).reload();
                    }
                    applyLayout(carouselList);
                    sectionAdapter.addView(carouselList);
                    break;
                }
                case 2: {
                    NewspaperFilter filter =
                            new NewspaperFilter(NewspaperFilter.Mode.Favorites, 0);
                    filter.title = getContext().getString(R.string.my_publications);
                    sectionAdapter.addFilter(filter);
                    break;
                }
                case 3:
                    addFreeSection(PublicationItem.Kind.Magazine, true);
                    break;
                case 4:
                    addFreeSection(PublicationItem.Kind.Newspaper, true);
                    break;
                case 5: {
                    NewspaperFilter filter =
                            new NewspaperFilter(NewspaperFilter.Mode.Recently, 0);
                    filter.title = getContext().getString(R.string.recently_read);
                    sectionAdapter.addFilter(filter);
                    break;
                }
                case 6: {
                    List<Service> services = localStoreContext.getServices();
                    List<Service> linkedServices = new ArrayList<Service>(services);
                    // Linked-service rows are added only when there is more than one service. The
                    // main service is removed and each remaining service gets a date-ordered row
                    // keyed "linked_service.<id>"; with a single service no row is added.
                    if (linkedServices.size() > 1) {
                        Service mainService = AppConfig.getMainService();
                        linkedServices.remove(mainService);

                        for (Service s : linkedServices) {
                            NewspaperFilter filter =
                                    new NewspaperFilter(NewspaperFilter.Mode.LinkedServiceWithDates, 0);
                            filter.order = NewspaperFilter.Order.Date;
                            filter.setService(s);
                            filter.title = s.getName();
                            filter.key = new StringBuilder("linked_service.").append(s.id).toString();
                            sectionAdapter.addFilter(filter);
                        }
                    }
                    break;
                }
                case 7: {
                    NewspaperFilter filter =
                            new NewspaperFilter(NewspaperFilter.Mode.Downloaded, 0);
                    filter.title = getContext().getString(R.string.downloaded);
                    sectionAdapter.addFilter(filter);
                    break;
                }
                case 8: {
                    NewspaperFilter filter =
                            new NewspaperFilter(NewspaperFilter.Mode.All, 0);
                    // configureSection sets limited back to true when this row is bound, so this
                    // value does not survive to the adapter.
                    filter.limited = false;

                    sectionAdapter.addFilter(filter);
                    break;
                }
                case 9: {
                    NewspaperFilter filter =
                            new NewspaperFilter(NewspaperFilter.Mode.PurchaseAdvices, 0);
                    filter.title = getContext().getString(R.string.purchase_advice);
                    sectionAdapter.addFilter(filter);
                    break;
                }
                case 10: {
                    NewspaperFilter filter =
                            new NewspaperFilter(NewspaperFilter.Mode.Free, 0);
                    filter.order = NewspaperFilter.Order.Rate;
                    filter.title = getContext().getString(R.string.top_free);

                    sectionAdapter.addFilter(filter);
                    break;
                }
                case 11: {
                    disposables.add(Single.fromCallable(() -> CatalogSource.getInstance().getCategories())
                            .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe((categories, error) -> {
                                // Each category becomes an All-mode row titled and named after it
                                // and keyed "category.<id>", the same key shape the category strip
                                // opens.
                                for (Category category : categories) {
                                    NewspaperFilter filter =
                                            new NewspaperFilter(NewspaperFilter.Mode.All, 0);
                                    filter.category = category;
                                    filter.name = filter.title = category.name;
                                    filter.key = new StringBuilder("category.").append(category.id).toString();
                                    sectionAdapter.addFilter(filter);
                                }
                            }));
                    break;
                }
                case 12: {
                    NewspaperFilter filter =
                            new NewspaperFilter(
                                    NewspaperFilter.Mode.All, 0,
                                    PublicationItem.Kind.Magazine);
                    filter.order = NewspaperFilter.Order.Rate;
                    filter.title = getContext().getString(R.string.top_magazines);
                    sectionAdapter.addFilter(filter);
                    break;
                }
                case 13: {
                    // Restricted service managers get no category strip.
                    if (AppContainer.instance.getServiceManager().isRestricted()) {
                        break;
                    }

                    ListLayoutRecyclerView view =
                            createList();
                    RecyclerView listView = ((RecyclerView)view.getCurrentList());
                    listView.setLayoutManager(new LinearLayoutManager(getContext(),
                            LinearLayoutManager.HORIZONTAL, false));
                    view.getCurrentList().addItemDecoration(new CategoryDecoration(this));
                    view.setAdapter(new CategoryListAdapter());
                    applyLayout(view);
                    sectionAdapter.addView(view);
                    break;
                }
                default:
                    break;
            }
        }
        checkTrialEligibility();
    }

    /**
     * Full rebuild: sections, then the filter panel, then the scroll reset.
     */
    public void refresh() {
        buildSections();
        refreshFeatured(false);
        resetScroll();
    }

    public final void configureSection(final ListLayoutRecyclerView sectionView,
                  final NewspaperFilter filter, final PublicationAdapter.Options options,
                  final SectionSettings settings) {
        // A list is left unconfigured, with no adapter, until the config has a positive item
        // width.
        if (sectionView == null || config.itemWidth <= 0) {
            return;
        }
        // Changes the filter in place for section use: it is limited, sorted by primary order and
        // shown without a header. Non-featured rows hide featured items. Every mode except the two
        // linked-service modes takes the context's services; those modes keep the service set
        // through setService.
        filter.limited = true;
        filter.sortOrder = IssueOrder.Primary;

        options.showHeader = false;

        if (filter.mode != NewspaperFilter.Mode.Featured) {
            filter.hideFeatured = true;
        }
        if (filter.mode != NewspaperFilter.Mode.LinkedService
                && filter.mode != NewspaperFilter.Mode.LinkedServiceWithDates) {
            filter.services = localStoreContext.getServices();
        }

        // Raises the option limit to the filter's limit, capped at 10. A filter limit of 25 with
        // option limit 5 gives 10; 7 gives 7; a limit already at or below the option limit is left
        // alone.
        if (filter.limit > 0 && filter.limit > options.limit) {
            options.limit = Math.min(
                10, filter.limit);
        }

        sectionView.setTag(filter);
        sectionView.setHideWhenEmpty(true);

        // The layout manager and decoration are installed only once per list. A recycled row that
        // already has a LocalStoreGridLayoutManager keeps both, so decorations do not stack, while
        // the span count below is reset on every call.
        if (!(sectionView.getCurrentList().getLayoutManager() instanceof LocalStoreGridLayoutManager)) {
            GridLayoutManager layoutManager = new LocalStoreGridLayoutManager(
                    getContext(), -1);
            if (filter.mode.equals(NewspaperFilter.Mode.Featured) && !DeviceUtils.isTablet()) {
                // On phones the featured grid gives every position span size 1 and its own span
                // group, with span index position % spanCount.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanIndex(int position, int spanCount) {
                        return position % spanCount;
                    }

                    @Override
                    public int getSpanSize(int position) {
                        return 1;
                    }

                    @Override
                    public int getSpanGroupIndex(int position, int spanCount) {
                        return position;
                    }
                });
            }
            sectionView.getCurrentList().setLayoutManager(layoutManager);
            sectionView.getCurrentList().addItemDecoration(new RecyclerView.ItemDecoration() {

                public final Rect shadow =
                        ScrollSupport.getPadding(AppContainer.instance.getContext().getResources()
                                .getDrawable(R.drawable.issue_shadow));

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    outRect.set(0, 0, 0,0);
                    if (position == 0) {
                        // Pulls the first item left by the shadow's padding so the visible cover,
                        // not its shadow, lines up with leftMargin.
                        outRect.left = config.leftMargin - shadow.left;
                    }
                }
            });
        }

        ((LocalStoreGridLayoutManager) sectionView.getCurrentList().getLayoutManager())
                .setSpanCount(settings.columnCount());

        // Runs on every content change. It calls the onAttach hook, snaps a looping list once to
        // its leadingOffset, sets see-all visibility on tablets from hasMoreItems, and removes the
        // row when the list is empty.
        sectionView.setListener(new ListLayoutRecyclerView.ContentListener() {
            public boolean attached;

            @Override
            public void onContentChanged() {
                settings.onAttach(sectionView);
                RecyclerView.Adapter adapter = sectionView.getAdapter();
                // attached resets when the adapter is missing or has one item or fewer, so the
                // next real content snaps again; otherwise the snap happens only once per list.
                if (settings.loop) {
                    if (adapter == null || adapter.getItemCount() <= 1) {
                        attached = false;
                    }
                    if (adapter != null &&
                            adapter instanceof LimitedPublicationAdapter &&
                            adapter.getItemCount() > 0 && !attached) {
                        attached = true;
                        int snapIndex = ((LimitedPublicationAdapter) adapter).leadingOffset();
                        sectionView.getCurrentList().getLayoutManager().scrollToPosition(snapIndex);
                    }
                }
                if (settings.seeAllEnabled &&
                        adapter instanceof ListAdapter &&
                        DeviceUtils.isTablet()) {
                    sectionView.getSeeAll().setVisibility(((ListAdapter)
                            sectionView.getAdapter()).hasMoreItems() ?
                                View.VISIBLE : View.GONE);

                }

                // An empty list removes its own row by finding the Entry whose value is this exact
                // filter instance. A row bound from SectionAdapter passes its Entry's filter here,
                // so the identity match finds it.
                if (adapter.getItemCount() == 0) {
                    int i = 0;
                    for (Iterator<Entry<?>> iter = sectionAdapter.items.iterator();iter.hasNext();) {
                        Entry<?> entry = iter.next();

                        if (entry.value == filter) {
                            sectionAdapter.items.remove(i);
                            sectionAdapter.notifyDataSetChanged();
                            return;
                        }
                        i++;
                    }
                }
            }
        });
        // The list builds its adapter through SectionFactory, which reads the filter, options and
        // settings chosen above.
        sectionView.setAdapterFactory(new SectionFactory(this, filter,
                sectionView, options, settings));
        if (settings.seeAllEnabled) {
            sectionView.setOnSeeAllClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A dated linked-service row opens a copy switched to LinkedService. Every
                    // other mode opens the section's own filter.
                    if (filter.mode == NewspaperFilter.Mode.LinkedServiceWithDates) {
                        NewspaperFilter filter2 = (NewspaperFilter) filter.clone();
                        filter2.mode = NewspaperFilter.Mode.LinkedService;
                        listener.openFilter(filter2);
                    } else if (filter.mode == NewspaperFilter.Mode.Downloaded ||
                            filter.mode == NewspaperFilter.Mode.PurchaseAdvices) {
                        listener.openFilter(filter);
                    } else {
                        listener.openFilter(filter);
                    }
                }
            });
        }
        sectionView.setToolbarTitleMarginLeft(config.leftMargin);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Disposes the trial request and clears the composite rather than disposing it, so it can
        // take new subscriptions if the view is attached again. It then releases the shared item
        // loader and the filter list.
        if (trialSubscription != null && !trialSubscription.isDisposed()) {
            trialSubscription.dispose();
        }
        trialSubscription = null;
        disposables.clear();
        itemLoader.release();
        if (filterList != null) {
            filterList.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (filterList != null) {
            filterList.setVisibility(visibility);
        }
        // Showing or hiding the screen also shows or hides the filter list and starts or stops the
        // featured block.
        setActive(visibility == VISIBLE);
    }

    @Override
    public void setupToolbar() {
        localStoreContext.toolbar.setState(true, false);
        androidx.appcompat.app.ActionBar actionBar = ((BaseActivity) ActivityHelper.getActivity(
                getContext())).getSupportActionBar();
        if (actionBar != null) {
            // Clears all action bar display options and hides both home and up.
            actionBar.setDisplayOptions(0);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void notifyDataChanged() {
        scrollView.getAdapter().notifyDataSetChanged();
    }

    public static void addSection(LocalStoreMainPhone phone, ListLayoutRecyclerView sectionView,
            NewspaperFilter filter, PublicationAdapter.Options options, SectionSettings settings) {
        phone.configureSection(sectionView, filter, options, settings);
    }

    public static CompositeDisposable getDisposables(LocalStoreMainPhone localStoreMainPhone) {
        return localStoreMainPhone.disposables;
    }

    /**
     * With reload set, the catalog cache is reset and everything is rebuilt, and list is ignored.
     * Otherwise list must be non-null: items are indexed by id, with a later duplicate id
     * replacing the earlier one, and the map goes to every bound list whose adapter is a
     * PublicationAdapter.
     */
    public final void updatePublications(boolean reload, List<PublicationItem> list) {
        if (reload) {
            CatalogSource.getInstance().reset();
            buildSections();
            refreshFeatured(false);
        } else {
            int listSize = list.size();
            HashMap<String, PublicationItem> publications = new HashMap<String, PublicationItem>(listSize);

            for (PublicationItem item : list) {
                publications.put(item.id, item);
            }

            Set<SectionViewHolder> holders = sectionAdapter.holders;
            for (Iterator<SectionViewHolder> it = holders.iterator();
                    it.hasNext();) {
                SectionViewHolder viewHolder = it.next();
                View v = viewHolder.itemView;
                if (v instanceof ListLayoutRecyclerView) {
                    RecyclerView.Adapter adapter =
                            ((ListLayoutRecyclerView)v).getAdapter();
                    if (adapter instanceof PublicationAdapter) {
                        ((PublicationAdapter)adapter).updateItems(publications);
                    }
                }
            }
        }
    }

    public void updateTrialBanner(TrialEligibilityResponse response) {
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // The banner shows only when trials are enabled and the response says eligible. It is
        // created once, with the check as its callback, and inserted at row 0 on tablets or row 2
        // on phones.
        boolean eligibleForTrial = ((TrialService) trialProvider).isEnabled()
                && (response != null && response.eligible);
        if (eligibleForTrial) {
            if (trialBannerView == null) {
                TrialProvider.Callback callback = this::checkTrialEligibility;
                trialBannerView = ((TrialService) trialProvider).createBanner(scrollView,
                        DeviceUtils.isTablet(), callback, "catalog", response);
                int index = DeviceUtils.isTablet() ? 0 : 2;
                sectionAdapter.items.add(index, new Entry(trialBannerView));
                sectionAdapter.notifyItemRangeInserted(index, 1);
            }
        } else {
            if (trialBannerView != null) {
                sectionAdapter.removeView(trialBannerView);
                trialBannerView = null;
            }
        }

        // Restricted service managers show neither the hot-spot row nor the trial banner, and the
        // method stops here.
        if (AppContainer.instance.getServiceManager().isRestricted()) {
            if (hotSpotView != null) {
                sectionAdapter.removeView(hotSpotView);
                hotSpotView = null;
            }

            if (trialBannerView != null) {
                sectionAdapter.removeView(trialBannerView);
                trialBannerView = null;
            }
            return;
        }

        mirovik.MirovikController hotSpotManager = AppContainer.instance.getHotSpotManager();
        if (!AppContainer.instance.getUserSettings().preferences.getBoolean("HS.banner.off", false)) {
            boolean enabled = hotSpotManager.isEnabled();
        }
        // Reaching this point always removes any hot-spot row, so none remains after a banner
        // update.
        if (hotSpotView != null) {
            sectionAdapter.removeView(hotSpotView);
            hotSpotView = null;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isMainView() {
        return true;
    }

    public String getAnalyticsPath() {
        return "";
    }

    public app.core.base.common.localstore.LocalStoreState getState() {
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
