/*
 * Builds and runs the local store's main catalog screen: a filter panel next to a stack of
 * publication rows whose kinds and order come from the app config's section list. rebuildSections
 * turns that list into rows, and setupList or setupBrowseList gives each row an adapter factory.
 * reloadList later refills rows on a background thread and tracks those loads in pendingLoads. The
 * constructor subscribes to publication, catalog, shown and trial events; onDetachedFromWindow
 * clears those subscriptions and releases the tooltip, the library callback and every row. A size
 * change runs applyLayout, which rebuilds all rows, and touches and scrolls on scrollContainer
 * move the tablet filter panel through ScrollHandler.
 */
package com.evsanor.pressreader.android.localstore;

import navigation.ActivityHelper;
import app.issues.BaseActivity;
import com.evsanor.arkansas.android.R;
import events.EventBus;
import app.shared.android.core.domain.AppConfig;
import app.client.android.base.core.DeviceUtils;
import app.catalog.CatalogManager2;
import app.catalog.Category;
import app.core.common.base.catalog.model.PublicationItem;
import app.shared.common.base.core.events.CatalogResetEvent;
import app.shared.main.common.core.events.CatalogUpdatedEvent;
import app.shared.main.common.core.events.LocalStoreShownEvent;
import app.shared.common.base.core.events.PublicationsChangedEvent;
import app.shared.main.common.core.events.TrialStatusChangedEvent;
import com.evsanor.pressreader.android.core.mirovik.HotSpotInfo;
import app.issue.parse.ReadingEvents;
import app.issue.parse.MyLibraryItem;
import app.shared.common.base.core.views.ItemHolder;
import app.shared.main.common.localstore.AdapterRefreshFactory;
import app.shared.main.common.localstore.CatalogBrowseAdapter;
import app.shared.common.base.localstore.CatalogSource;
import app.shared.main.common.localstore.FeaturedFilterWidthProvider;
import app.shared.main.common.localstore.FeaturedGridOptions;
import app.shared.main.common.localstore.FeaturedTopOptions;
import app.shared.main.common.localstore.FilterListAdapter;
import app.shared.main.common.localstore.IssueListAdapter;
import app.shared.common.base.localstore.LocalStoreContext;
import app.shared.common.base.localstore.LocalStoreListener;
import app.shared.common.base.localstore.MainSection;
import app.core.base.common.localstore.LocalStoreState;
import app.shared.common.base.localstore.LocalStoreView;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.main.common.localstore.PhoneFeaturedOptions;
import app.shared.main.common.localstore.PublicationListAdapter;
import app.shared.common.base.localstore.ViewMode;
import app.shared.main.common.mylibrary.LibraryAdapter;
import app.shared.main.common.mylibrary.LibrarySort;
import app.shared.main.common.mylibrary.LoadCallback;
import app.di2.AppContainer;
import app.shared.main.common.tips.ToolTipController;
import app.shared.common.base.trial.TrialProvider;
import app.shared.common.base.trial.TrialService;
import app.core.common.base.widget.ScrollSupport;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.tooltips.ToolTipView;
import com.evsanor.pressreader.android.trialbanner.model.TrialEligibilityResponse;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import e.u.MainThreadHandler;

import io.reactivex.ObservableSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalStoreMainTablet extends LinearLayout implements LocalStoreView {

	/**
	 * Parent of every section row, the trial settings view and the spacer views. rebuildSections
	 * empties and refills it, and getAllList and notifyAdaptersChanged walk its children.
	 */
	public final LinearLayout linkedServicesContainer;
	/**
	 * Padding of the issue shadow drawable. Column widths add its left and right, and row heights
	 * add its top and bottom, so each item's shadow fits around it.
	 */
	public final Rect shadowPadding;
	public final LocalStoreContext serviceHost;
	/**
	 * Receives openFilter from row, filter and see-all clicks, and onRefreshCompleted when
	 * loadCatalog finishes; loadCatalog and the filter adapter check it for null before calling
	 * it.
	 */
	public final LocalStoreListener navigationListener;

	public View rootView;
	public View hotSpotView;
	/**
	 * The filter panel's list. On tablet it is vertical, panelWidth wide and cannot scroll by
	 * itself; on phone it is a horizontal strip.
	 */
	public final ListLayoutRecyclerView filterList;
	/**
	 * On tablet its width is reset to panelWidth after each size change, so it keeps the same
	 * width as the panel.
	 */
	public View filterDummy;
	public final View scrollContainer;
	public FilterPanelController filterController;
	/**
	 * Set by loadCatalog and cleared only when its load chain completes, so pull-to-refresh and
	 * startRefresh cannot start a second catalog load while one is running.
	 */
	public boolean refreshing;

	/**
	 * The pending trial eligibility check. refreshTrialBanner starts a new one only when this is
	 * null or disposed, so repeated calls while a check is in flight do not stack up.
	 */
	public io.reactivex.disposables.Disposable trialSubscription;

	/**
	 * Views that showTrialBanner inserts into linkedServicesContainer; rebuildSections sets them
	 * to null after removeAllViews drops them from the container.
	 */
	public View trialBannerView;
	public View settingsView;

	/**
	 * Holds the size-derived metrics (panelWidth, itemWidth, itemHeight, columnCount, leftMargin,
	 * ready). The layout listener updates it on each size change, and setupList does nothing while
	 * itemWidth is zero or less.
	 */
	public final PanelConfig layoutMetrics;

	/**
	 * True from the first touch event on scrollContainer until ACTION_UP or ACTION_CANCEL;
	 * ScrollHandler uses it to decide whether the panel may hide and whether phone scrolls are
	 * forwarded.
	 */
	public boolean touching;

	public final ScrollHandler scrollHandler = new ScrollHandler();

	/**
	 * References to special rows inside linkedServicesContainer. reloadList, the tooltip and
	 * loadCallback look them up, and rebuildSections resets them to null before it builds new
	 * rows.
	 */
	public ListLayoutRecyclerView browseView;
	public ListLayoutRecyclerView downloadedView;
	public ListLayoutRecyclerView purchaseView;

	public LocalStoreFeatured featured;
	public SwipeRefreshLayout refreshLayout;

	/**
	 * Created by createTooltip at the start of construction. Its overrides read the row fields
	 * only when the tooltip lays out or filters its tips.
	 */
	public ToolTipController toolTip;

	/**
	 * Long-lived subscriptions: event bus listeners, the catalog load, category loads, and what
	 * FilterListAdapter adds. clear() on detach disposes them and leaves the composite usable.
	 */
	public io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();
	/**
	 * Loads started by reloadList. resetViews clears it before it starts new loads, so a result
	 * from an earlier round cannot overwrite a newer one.
	 */
	public final io.reactivex.disposables.CompositeDisposable pendingLoads = new io.reactivex.disposables.CompositeDisposable();

	/**
	 * Every use casts this to TrialService.
	 */
	public TrialProvider trialProvider = AppContainer.instance.trialProvider;

	public LocalStoreMainTablet(Context context, LocalStoreContext serviceHost) {
		// This constructor needs a context that is also a LocalStoreListener.
		this(context, serviceHost, (LocalStoreListener) context);
	}

	public LocalStoreMainTablet(Context context, LocalStoreContext serviceHost, LocalStoreListener factory) {
		super(context);
		// Runs before the layout is inflated. ToolTipController only needs the activity and an
		// inflated tip layout here, and its overrides reach the row fields later.
		createTooltip();

		this.serviceHost = serviceHost;

		// The shadow padding is measured once, and later width and height sums reuse it.
		shadowPadding = ScrollSupport.getPadding(getResources().getDrawable(R.drawable.issue_shadow));

		navigationListener = factory;

		final boolean isTablet = DeviceUtils.isTablet();

		// Passing this as root attaches the inflated children to this view, so findViewById works
		// right away and rootView is this same view.
		rootView = LayoutInflater.from(context).inflate(R.layout.local_store_main, this);

		hotSpotView = findViewById(R.id.hotSpot);
		filterDummy = findViewById(R.id.filterPanelDummy);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		// The layout may have no swipe_container. A detached SwipeRefreshLayout stands in so later
		// calls to setRefreshing and the listener setup have an object to act on.
		if (refreshLayout == null) {
			refreshLayout = new SwipeRefreshLayout(getContext());
		}
		refreshLayout.setColorSchemeResources(
				R.color.pressreader_main_green, R.color.blue,
				R.color.pressreader_main_green, R.color.blue);
		// A pull gesture starts loadCatalog, and its refreshing guard ignores pulls while a load
		// is running.
		refreshLayout.setOnRefreshListener(
				() -> loadCatalog()
		);

		scrollContainer = rootView.findViewById(R.id.scrollView);

		FilterPanelView filterPanel = (FilterPanelView) rootView.findViewById(R.id.filterPanel);
		filterList = filterPanel.getListLayout();
		Context c = LocalStoreMainTablet.this.getContext();
		layoutMetrics = new PanelConfig(c, true);

		// Tablet gets a fixed-width vertical filter list whose manager refuses vertical scrolling,
		// so the list moves with its container. Phone gets a horizontal strip, and the refresh
		// spinner moves to 44dp–100dp so it appears below the top bar.
		if (isTablet) {
			filterList.getLayoutParams().width = layoutMetrics.panelWidth;
			filterList.getCurrentList().setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false){@Override public boolean canScrollVertically(){return false;}});
		} else {
			filterList.getCurrentList().setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
			refreshLayout.setProgressViewOffset(false, DeviceUtils.dpToPx(44), DeviceUtils.dpToPx(100));
		}

		filterController = new FilterPanelController(filterPanel, layoutMetrics, null);
		// The panel starts expanded only on tablet and only when the service host asks for it.
		if (DeviceUtils.isTablet() && serviceHost.expandFilterPanel) {
			filterController.show();
		}

		linkedServicesContainer = (LinearLayout) rootView.findViewById(R.id.linked_service_container);

		if (DeviceUtils.isTablet()) {
			linkedServicesContainer.setPadding(0, DeviceUtils.dpToPx(8), 0, DeviceUtils.dpToPx(44));
		}

		toolTip.show(7000L);

		// Every touch event marks touching. Up or cancel clears it and snaps the filter panel into
		// place. The listener returns false, so the scroll view still gets the event and scrolls.
		scrollContainer.setOnTouchListener((v, event) -> {
			touching = true;
			switch (event.getAction()){
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					touching = false;
					scrollHandler.scrollFilterPanel(100, false, true);
					break;
			}
			return false;
		});

		// Events that keep the same width and height are skipped, so moves and redraws do not
		// rebuild every row.
		this.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) {
                return;
            }
            // On tablet, two 44dp bars and 22dp are taken from the height before the metrics see
            // it. At density 2 that is 88·2 + 44 = 220 px.
            int filterPadding = 0;
            if (DeviceUtils.isTablet()) {
                filterPadding += DeviceUtils.dpToPx(44) * 2;
                filterPadding += DeviceUtils.dpToPx(22);
            }
            final int w = right - left;
            final int h = bottom - top - filterPadding;
            if (w <= 0 || h <= 0) {
                return;
            }
            // The scroll listener is detached while rows are rebuilt and the view scrolls back, so
            // those programmatic scrolls do not move the filter panel. It is attached again 200 ms
            // after the scroll reset.
            setScrollListener(null);
            // Posting defers the rebuild until after the current layout pass, since applyLayout
            // adds and removes views.
            post(() -> {
                if (LocalStoreMainTablet.this.filterController != null) {
                    LocalStoreMainTablet.this.filterController.reset();
                }
                // The metrics must be updated before applyLayout, because rebuildSections reads
                // columnCount, itemHeight and itemWidth to size the rows.
                LocalStoreMainTablet.this.layoutMetrics.update(w, h, PanelConfig.currentOrientation());

                if (DeviceUtils.isTablet() && filterList != null) {
                    LocalStoreMainTablet.this.filterController.updateLayout();
                    LocalStoreMainTablet.this.filterDummy.getLayoutParams().width = LocalStoreMainTablet.this.layoutMetrics.panelWidth;
                }

                applyLayout();
                scrollHandler.scrollFilterPanel(0, true, false);
                postDelayed(() -> {
                    scrollContainer.scrollTo(0, 0);
                    setScrollListener(scrollHandler);
                }, 200L);
            });
        });

		// Each listener receives events on the main thread. Changed publications are patched into
		// existing adapters. A catalog update or reset both take the reset path, which does not
		// use the item list.
		subscriptions.add(EventBus.Holder.instance.listen(PublicationsChangedEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(e -> {
			LocalStoreMainTablet.this.onPublicationsChanged(false, e.publications);
		}));
		subscriptions.add(EventBus.Holder.instance.listen(CatalogUpdatedEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(e -> {
			LocalStoreMainTablet.this.onPublicationsChanged(true, e.items);
		}));
		subscriptions.add(EventBus.Holder.instance.listen(CatalogResetEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(e -> {
			LocalStoreMainTablet.this.onPublicationsChanged(true, null);
		}));
		subscriptions.add(EventBus.Holder.instance.listen(LocalStoreShownEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(e -> {
			LocalStoreMainTablet.this.onShown();
		}));
		subscriptions.add(EventBus.Holder.instance.listen(TrialStatusChangedEvent.class).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(e -> {
			LocalStoreMainTablet.this.refreshTrialBanner();
		}));
	}

	/**
	 * Collects every row that can hold an adapter: only the featured top row on phone, or its top,
	 * filter, grid and bottom rows on tablet, plus each ListLayoutRecyclerView child of the
	 * container. Entries can be null, and callers check each one.
	 */
	private List<ListLayoutRecyclerView> getAllList() {
		ArrayList<ListLayoutRecyclerView> result = new ArrayList<ListLayoutRecyclerView>();
		if (featured != null) {
		    result.add(featured.getTopView());
		    if (DeviceUtils.isTablet()) {
		        result.add(featured.getFilterView());
		        result.add(featured.getGridView());
		        result.add(featured.getGridBottomView());
            }
        }
		for (int i = 0; i < linkedServicesContainer.getChildCount(); i++) {
			View v = linkedServicesContainer.getChildAt(i);
			if (v != featured && (v instanceof ListLayoutRecyclerView)) {
				result.add((ListLayoutRecyclerView) v);
			}
		}
		return result;
	}

	/**
	 * When no adapter exists yet or force is set, a factory is installed that builds a filter
	 * adapter from a fresh NewspaperFilter. Otherwise the current adapter refreshes itself, and
	 * the cast assumes it is a FilterListAdapter.
	 */
	public final void refreshFilterList(boolean force) {
		if (filterList == null) {
			return;
		}
		FilterListAdapter adapter = (FilterListAdapter) filterList.getAdapter();
		if (adapter == null || force) {
			final NewspaperFilter filter = new NewspaperFilter();

			filterList.setAdapterFactory(new ListLayoutRecyclerView.AdapterFactory() {
				@Override
				public RecyclerView.Adapter createAdapter() {
					return createFilterAdapter(filter);
				}
			});
		} else {
			adapter.refresh();
		}
	}

	@Override
	public void scrollToTop() {
		scrollHandler.scrollFilterPanel(0, true, true);
	}

	@Override
	public void onShown() {
		// Before layoutMetrics reports ready the rows have no sizes, so showing the view does
		// nothing until then.
		if (!layoutMetrics.ready) {
			return;
		}
		refreshTrialBanner();
		refreshFilterList(false);
		resetViews();

		toolTip.show(7000L);
	}

	@Override
	public void refreshTrialBanner() {
		// When trials are enabled, an eligibility check runs and its result goes to
		// showTrialBanner on the main thread. When they are disabled, any pending check is
		// disposed and showTrialBanner(null) removes the settings view.
		if (((TrialService) trialProvider).isEnabled()) {
			if (trialSubscription == null || trialSubscription.isDisposed()) {
				trialSubscription = (
                        (TrialService) trialProvider).checkEligibility()
						.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe((io.reactivex.functions.Consumer<TrialEligibilityResponse>) this::showTrialBanner);
			}
		} else {
			if (trialSubscription != null) {
				trialSubscription.dispose();
			}
			showTrialBanner(null);
		}
	}

	@Override
	public void refreshBanner() {
		refreshTrialBanner();
	}

	@Override
	public FilterPanelController getFilterPanelController() {
		return filterController;
	}

	/**
	 * Returns the configured section names, which MainSection.parseSections turns into the row
	 * order used by rebuildSections.
	 */
	public String[] getMainSections() {
		return DeviceUtils.isTablet()
				? AppContainer.instance.getConfig().localStore.tabletSections
				: AppContainer.instance.getConfig().localStore.phoneSections;
	}

	@Override
	public void onTrialChanged() {
		refreshTrialBanner();
	}

	@Override
	public void onHidden() {
		setFeaturedVisible(false);
	}

	@Override
	public void startRefresh() {
		// The spinner and load start 200 ms later. refreshing is set only when loadCatalog runs,
		// so two calls inside that delay both post, and the second loadCatalog then returns at its
		// guard.
		if (refreshing) {
			return;
		}
		MainThreadHandler.ensureHandler();
		MainThreadHandler.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				loadCatalog();
			}
		}, 200L);
	}

	@Override
	public void scrollToStart() {
		// Only the two local store scroll view types are handled; any other container type is left
		// where it is.
		if (scrollContainer instanceof LocalStoreHorizontalScrollView) {
            ((LocalStoreHorizontalScrollView) scrollContainer).scrollToStart();
        } else if (scrollContainer instanceof LocalStoreScrollView) {
            ((LocalStoreScrollView) scrollContainer).scrollToStart();
        }
	}

    /**
     * The tooltip hides tips whose targets are missing, places the free-titles tip over its item,
     * and shows again after each close.
     */
    public void createTooltip() {
    	int tooltipRes = R.layout.tooltip_localstore;

	    toolTip = new ToolTipController(ActivityHelper.getActivity(getContext()), LayoutInflater.from(getContext()).inflate(tooltipRes, null)) {
	        @Override
	        public void filterTips(List<String> keys) {
	            // On phone, the free tools tip key is passed to the preferences filter as an extra
	            // argument; on tablet an empty array is passed.
	            AppContainer.instance.preferences().filterTips(keys, DeviceUtils.isTablet() ? new String[0] : new String[] { "localstore_free_tools_invisibility" });

	            // The free titles tip stays only when the browse row is in the container and its
	            // adapter reports a free titles position other than -1.
	            int pos = -1;
	            if (browseView != null && linkedServicesContainer.indexOfChild(browseView) != -1) {
	            	CatalogBrowseAdapter adapter = (CatalogBrowseAdapter) browseView.getAdapter();
	            	if (adapter != null) {
	            		pos = adapter.getFreeTitlesPosition();
		            }
	            }

	            if (pos == -1) {
	                keys.remove("localstore_free_tools_invisibility");
	            }

	            // The featured date tip needs at least one featured item, and the accordion tip
	            // needs a non-empty filter panel.
	            if (featured == null || featured.getTopView().getAdapter() == null || featured.getTopView().getAdapter().getItemCount() == 0) {
	                keys.remove("localstore_featured_date_tools_invisibility");
                }

	            if (filterList != null && (filterList.getAdapter() == null || filterList.getAdapter().getItemCount() == 0)) {
	                keys.remove("localstore_accordion_tools_invisibility");
                }

                // When any tip remains, the content scrolls back to its origin before the tips are
                // shown.
                if (!keys.isEmpty()) {
                    scrollContainer.scrollTo(0, 0);
                }
			}

	        @Override
	        public void onClosed() {
	            super.onClosed();
	            // After each close, another show is scheduled with a 2000 ms argument, compared
	            // with the 7000 ms used elsewhere.
	            show(2000L);
	        }

	        @Override
	        public void layoutTips(View view, List<String> keys) {
	            ToolTipView toolTipFree = (ToolTipView) view.findViewById(R.id.tipsFree);
		        toolTipFree.getTextView().setText(R.string.tips_experiance_page_view_with_free_titles);
		        toolTipFree.setArrowVisibility(false, true, false, false);

		        ((android.widget.FrameLayout.LayoutParams) toolTipFree.getTextView().getLayoutParams()).gravity = Gravity.RIGHT;

                // The margins are set only when the free tip is visible and a browse row exists.
                // They are also skipped when the free titles item has no view holder, which
                // happens when it is not laid out.
                if (toolTipFree.getVisibility() != VISIBLE || browseView == null) {
                	return;
                }

                Rect extraPadding = new Rect();
	            Rect margins = new Rect();
	            ScrollSupport.getViewRects(browseView, extraPadding, margins);

	            int pos = -1;

	            CatalogBrowseAdapter adapter = (CatalogBrowseAdapter) browseView.getAdapter();
	            if (adapter != null) {
	                pos = adapter.getFreeTitlesPosition();
                }

                if (pos >= 0) {
                    RecyclerView.ViewHolder holder = browseView.getCurrentList().findViewHolderForAdapterPosition(pos);

                    if (holder != null) {
	                    View v = holder.itemView;

	                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolTipFree.getLayoutParams();
	                    // The right margin puts the tip's arrow over the item's horizontal center.
	                    // For example, a width of 1200, an item left of 400 and an item width of
	                    // 200 give 1200 − 400 − 100 = 700.
	                    params.rightMargin = LocalStoreMainTablet.this.getWidth() - v.getLeft() - v.getWidth() / 2;
	                    params.topMargin = extraPadding.bottom;
				    }
                }
            }

            @Override
            public boolean canShow() {
	            // Tips are also held back while this whole view is hidden.
	            return super.canShow() && LocalStoreMainTablet.this.getVisibility() == VISIBLE;
            }
        };
    }

	/**
	 * Each service is checked on the computation scheduler through flatMap, so pending services
	 * wait in parallel, up to the size of the pool. Completable.fromObservable completes only
	 * after every inner observable completes, and then the hotspot controller refreshes.
	 */
	public final void loadCatalog() {
		if (refreshing) {
			return;
		}
		refreshing = true;
		subscriptions.add(io.reactivex.Completable.fromObservable(io.reactivex.Observable.fromIterable(AppContainer.instance.getServiceManager().getServices())
				.flatMap((io.reactivex.functions.Function<Service, ObservableSource<Object>>) service -> io.reactivex.Observable.create((io.reactivex.ObservableOnSubscribe<Object>) emitter -> {
					// a pending update gets some time before the service counts as done
					if (CatalogManager2.getOrUpdate(service, true).getPending()) {
						try {
							Thread.sleep(10000L);
						} catch (Exception e) {
						}
					}
					// Completing without emitting is enough, because fromObservable ignores items
					// and waits only for completion.
					emitter.onComplete();
				}).subscribeOn(io.reactivex.schedulers.Schedulers.computation())))
				.andThen(io.reactivex.Completable.fromAction(() -> AppContainer.instance.getHotspotController().refresh()))
				.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.onErrorComplete()
				.subscribe(() -> {
					// onErrorComplete turns any error into completion, so this block also runs
					// after a failed load and clears the spinner and the guard.
					refreshing = false;
					refreshLayout.setRefreshing(false);
					if (navigationListener != null) {
						navigationListener.onRefreshCompleted();
					}
				}));
	}

	/**
	 * Only the two local store scroll view types accept a listener; passing null detaches it.
	 */
	private void setScrollListener(ScrollHandler listener) {
		if (scrollContainer instanceof  LocalStoreHorizontalScrollView) {
            ((LocalStoreHorizontalScrollView) scrollContainer).setScrollListener(listener);
        } else if (scrollContainer instanceof LocalStoreScrollView) {
			((LocalStoreScrollView) scrollContainer).setScrollListener(listener);
		}
	}

    /**
     * Library load callback shared by the Downloaded and PurchaseAdvices adapters. The activity is
     * taken from the context when fields are initialized, and the cast requires it to be a
     * BaseActivity.
     */
    public LoadCallback loadCallback = new LoadCallback(
            (BaseActivity) ActivityHelper.getActivity(getContext())) {
		@Override
		public void onItemsChanged() {
            // A change only redraws the downloaded row; its items are not reloaded.
            if (downloadedView != null) {
                RecyclerView.Adapter sr = (LibraryAdapter) downloadedView.getAdapter();
                if (sr != null) {
                	sr.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onLoadFinished(boolean isError) {
        	boolean needUpdate = false;
            if (downloadedView != null) {
                LibraryAdapter sr = (LibraryAdapter) downloadedView.getAdapter();
                if (sr != null) {
                    if (isError) {
	                    sr.showError();
                    } else {
	                    sr.reload();
	                    sr.updateData();
			            int visibility = downloadedView.getVisibility();
			            int downloadedViewVisibility = AppContainer.instance.getLibrary().getDownloadedItems().size() > 0 ? View.VISIBLE : View.GONE;
			            if (downloadedViewVisibility != visibility) {
				            needUpdate = true;
			            }
                    }
                }
            }
            if (purchaseView != null && !isError) {
                LibraryAdapter sr = (LibraryAdapter) purchaseView.getAdapter();
                if (sr != null) {
	                sr.reload();
		            sr.updateData();
				    int visibility = purchaseView.getVisibility();
				    int downloadedViewVisibility = AppContainer.instance.getLibrary().getPurchaseAdviceItems().size() > 0 ? View.VISIBLE : View.GONE;
				    if (downloadedViewVisibility != visibility) {
					    needUpdate = true;
				    }
                }
            }
            if (needUpdate) {
                rebuildSections();
            }
        }
    };

    @Override
    public boolean isSectionVisible() {
        return true;
    }

    @Override
    public String getTitle() {
        return "";
    }

    public LocalStoreState getState() {
        return null;
    }

    public String getAnalyticsPath() {
        return "";
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {

		// The trial check, all subscriptions and pending loads are dropped first, then the library
		// callback, the tooltip and every row including the filter list are released.
		// super.onDetachedFromWindow runs last.
		if (trialSubscription != null && !trialSubscription.isDisposed()) {
			trialSubscription.dispose();
		}
		trialSubscription = null;

		subscriptions.clear();
		pendingLoads.clear();

		loadCallback.release();

        toolTip.release();

        for (ListLayoutRecyclerView v : getAllList()) {
            if (v != null) {
            	v.release();
            }
        }

        if (filterList != null) {
        	filterList.release();
        }

		super.onDetachedFromWindow();
	}

	/**
	 * Tears down and rebuilds every row from the configured section list in order. Each row's
	 * reference is reset to null first, so getAllList, reloadList and loadCallback never reach a
	 * removed row.
	 */
	public void rebuildSections() {
		downloadedView = null;
		linkedServicesContainer.removeAllViews();
		trialBannerView = null;
		settingsView = null;

		purchaseView = downloadedView = null;
		browseView = null;
		featured = null;

		for (MainSection def : MainSection.parseSections(getMainSections())) {
			// The cases follow the ordinal of MainSection. Reordering or inserting enum
			// constants silently remaps which section each case builds.
			switch (def.ordinal()) {
				case 0: {
					featured = new LocalStoreFeatured(getContext(), null);
					linkedServicesContainer.addView(featured);
					applyMargins(featured);
					// One filter is cloned for each featured row, so each row gets its own copy to
					// mutate, while skipCount set on this shared filter before a clone carries
					// into that copy.
					NewspaperFilter filterF = new NewspaperFilter(NewspaperFilter.Mode.Featured, 0);
					filterF.order = NewspaperFilter.Order.FeaturedOrder;

					if (DeviceUtils.isTablet()) {
                        ListLayoutRecyclerView featuredList = featured.getTopView();
						featuredList.setTitle(R.string.featured);
						featuredList.setToolbarTitleMarginLeft(shadowPadding.left);

                        // Tablets whose sizeClass is above 3 use three featured columns, and the
                        // rest use two.
                        int maxColCount = (DeviceUtils.sizeClass > 3) ? 3 : 2;
						int colCount = (DeviceUtils.sizeClass > 3) ? 3 : 2;

						// The names are swapped against their use: colCount is capped by
						// layoutMetrics.columnCount, and the remaining rows go to the bottom grid.
						// For example, rowCount 4 and sizeClass 4 give colCount 3 and rowCount 1.
						// rowCount 2 gives colCount 2 and rowCount 0, so the bottom grid is
						// skipped.
						colCount = Math.min(colCount, layoutMetrics.columnCount);
						int rowCount = Math.max(0, layoutMetrics.columnCount - colCount);

						// The bottom grid is rowCount rows of item height plus adapter padding,
						// plus 22dp once when any row exists. For example, with itemHeight 300,
						// padding 10 + 10, rowCount 1 and density 2, the result is 320 + 44 = 364.
						int gridBottomRowViewHeight = (layoutMetrics.itemHeight + CatalogBrowseAdapter.itemPadding.top + CatalogBrowseAdapter.itemPadding.bottom) * rowCount;
						gridBottomRowViewHeight += DeviceUtils.dpToPx(22) * Math.min(1, rowCount);

						// The top row is colCount item heights with shadow padding, plus the
						// toolbar and 5dp, minus the filter strip height that the filter row shows
						// instead.
						int topRowViewHeight = (layoutMetrics.itemHeight + shadowPadding.top + shadowPadding.bottom) * colCount;
						topRowViewHeight += featuredList.getToolbarHeight();
						topRowViewHeight -= CatalogBrowseAdapter.getFilterHeight();
						topRowViewHeight += DeviceUtils.dpToPx(5);

						featuredList.setHeight(topRowViewHeight);

						SectionOptions topOptions = new FeaturedTopOptions(this, maxColCount, topRowViewHeight);
						// The top row shows a single featured publication and no see-all link.
						topOptions.maxCount = 1;
						topOptions.showSeeAll = false;
						setupList(featuredList, (NewspaperFilter) filterF.clone(), new PublicationListAdapter.Options(), topOptions);

						ListLayoutRecyclerView featurFilter = featured.getFilterView();
						featurFilter.setHeight(CatalogBrowseAdapter.getFilterHeight());
						// The filter strip is as wide as maxColCount shadowed columns, so it lines
						// up with the featured grid.
						featurFilter.getLayoutParams().width = (shadowPadding.left + shadowPadding.right + layoutMetrics.itemWidth) * maxColCount;

                        setupBrowseList(featurFilter, new FeaturedFilterWidthProvider(this, maxColCount, maxColCount));

						if (rowCount > 0) {
                            ListLayoutRecyclerView featuredBottom = featured.getGridBottomView();
							featuredBottom.setVisibility(VISIBLE);
							featuredBottom.setTitle(null);
							featuredBottom.setHeight(gridBottomRowViewHeight);
							SectionOptions bottomOptions = new FeaturedGridOptions(this, maxColCount, rowCount);
							// Setting skipCount to 1 before the clone makes the bottom rows start
							// after the one item shown in the top row; they hold up to maxColCount
							// × rowCount items.
							filterF.skipCount = 1;
							bottomOptions.maxCount = maxColCount * rowCount;
							bottomOptions.showSeeAll = false;
							NewspaperFilter bottomFilter = (NewspaperFilter) filterF.clone();
							bottomFilter.title = getResources().getString(R.string.featured);
							setupList(featuredBottom, bottomFilter, new PublicationListAdapter.Options(), bottomOptions);
						}

                        ListLayoutRecyclerView featuredGrid = featured.getGridView();
                        featuredGrid.setTitle(" ");
                        SectionOptions gridOptions = new SectionOptions();
                        // The lower grid skips the top item and the bottom rows. For example,
                        // maxColCount 3 and rowCount 1 give 3 + 1 = 4 skipped items, and the grid
                        // shows at most three rows.
                        filterF.skipCount = rowCount * maxColCount + 1;
                        gridOptions.maxRows = 3;
                        NewspaperFilter gridFilter = (NewspaperFilter) filterF.clone();
                        gridFilter.title = getResources().getString(R.string.featured);
                        setupList(featuredGrid, gridFilter, new PublicationListAdapter.Options(), gridOptions);
					} else {
						ListLayoutRecyclerView gridView = featured.getTopView();

						// The phone featured row is a looping horizontal strip 330dp tall plus
						// 10dp, with gaps between items and no progress bars, header or see-all
						// link.
						int h = getPhoneFeaturedHeight();
						gridView.setHeight(DeviceUtils.dpToPx(10) + h);

						SectionOptions phoneOptions = new PhoneFeaturedOptions(LocalStoreMainTablet.this);
						phoneOptions.loop = true;
						phoneOptions.hasGaps = true;
						phoneOptions.showProgress = false;
						phoneOptions.showSeeAll = false;
						PublicationListAdapter.Options listOptions = new PublicationListAdapter.Options();
						listOptions.showHeader = false;
						setupList(gridView, (NewspaperFilter) filterF.clone(), listOptions, phoneOptions);
					}
					break;
				}
				case 1: {
					// The browse row is titled and vertical on tablet. On phone it is untitled and
					// horizontal, and its first item is inset by leftMargin minus 8dp.
					browseView = addListWithTitle(DeviceUtils.isTablet() ? R.string.browse_catalog : 0);
					RecyclerView currentList = browseView.getCurrentList();
					int orientation = DeviceUtils.isTablet() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
					currentList.setLayoutManager(new LinearLayoutManager(getContext(), orientation, false));
					if (DeviceUtils.isTablet()) {
						browseView.setToolbarTitleMarginLeft(shadowPadding.left);
						browseView.getSeeAll().setVisibility(GONE);
					} else {
						browseView.getCurrentList().addItemDecoration(new RecyclerView.ItemDecoration() {
							@Override
							public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
								int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
								if (pos == 0) {
									outRect.left = (int) (layoutMetrics.leftMargin - DeviceUtils.density * 8.0F);
								} else {
									outRect.set(0, 0, 0, 0);
								}
							}
						});
						((LinearLayout.LayoutParams) browseView.getLayoutParams()).topMargin = DeviceUtils.dpToPx(5);
					}
					browseView.setListener(() -> {
						if (DeviceUtils.isTablet() && browseView.getAdapter() != null) {
							ViewGroup.LayoutParams params = browseView.getLayoutParams();
							// After each change the tablet browse row is one column wide when it
							// has items and zero wide when empty. For example, 5 items give min(1,
							// 5) = 1 column.
							float columns = Math.min(1, browseView.getAdapter().getItemCount()) * 1.0F;
							params.width = (int) (columns * (layoutMetrics.itemWidth + shadowPadding.left + shadowPadding.right));
						}
					});
					// On tablet each browse item is one shadowed column wide. On phone null is
					// returned, so the adapter uses its own width. No maxCount is given, so the
					// item count is not capped.
					setupBrowseList(browseView, new ColumnWidthProvider(null) {
						@Override
						public Integer getWidth(CatalogBrowseAdapter.Holder holder, int position) {
							if (DeviceUtils.isTablet()) {
								return layoutMetrics.itemWidth + shadowPadding.left + shadowPadding.right;
							}
							super.getWidth(holder, position);
							return null;
						}
					});
					break;
				}
				case 2:
					setupList(addListWithTitle(R.string.my_publications), new NewspaperFilter(NewspaperFilter.Mode.Favorites, 0), new PublicationListAdapter.Options(), new SectionOptions());
					break;
				case 3:
					addTopList(Publication.Type.Magazine, true);
					break;
				case 4:
					addTopList(Publication.Type.Newspaper, true);
					break;
				case 5:
					setupList(addListWithTitle(R.string.recently_read), new NewspaperFilter(NewspaperFilter.Mode.Recently, 0), new PublicationListAdapter.Options(), new SectionOptions());
					break;
				case 6: {
					// The host's list is copied so removing the default service leaves the
					// original untouched. Linked service rows appear only when more than one
					// service exists, and each gets a date-ordered row keyed by its id.
					Collection<Service> services = new ArrayList<>(serviceHost.getServices());
					if (services.size() > 1) {
						services.remove(AppConfig.getDefaultService());

						for (Service service : services) {
							ListLayoutRecyclerView serviceList = addList(service.getName());
							NewspaperFilter serviceFilter = new NewspaperFilter(NewspaperFilter.Mode.LinkedServiceWithDates, 0);
							serviceFilter.order = NewspaperFilter.Order.Date;
							serviceFilter.setService(service);
							serviceFilter.title = service.getName();
							serviceFilter.key = "linked_service." + service.id;
							setupList(serviceList, serviceFilter, new PublicationListAdapter.Options(), new SectionOptions());
						}
					}
					break;
				}
				case 7:
					downloadedView = addListWithTitle(R.string.downloaded);
					setupList(downloadedView, new NewspaperFilter(NewspaperFilter.Mode.Downloaded, 0), new PublicationListAdapter.Options(), new SectionOptions());
					break;
				case 8: {
					NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.Mode.All, 0);
					filter.compact = false;
					setupList(addListWithTitle(R.string.publications), filter, new PublicationListAdapter.Options(), new SectionOptions());
					break;
				}
				case 9:
					purchaseView = addListWithTitle(R.string.purchase_advice);
					setupList(purchaseView, new NewspaperFilter(NewspaperFilter.Mode.PurchaseAdvices, 0), new PublicationListAdapter.Options(), new SectionOptions());
					break;
				case 10: {
					NewspaperFilter topFreeFilter = new NewspaperFilter(NewspaperFilter.Mode.Free, 0);
					topFreeFilter.order = NewspaperFilter.Order.Rate;
					setupList(addListWithTitle(R.string.top_free), topFreeFilter, new PublicationListAdapter.Options(), new SectionOptions());
					break;
				}
				case 11:
					// Categories load on the computation scheduler after 500 ms. Their rows and
					// the bottom spacer of 44dp plus the navigation bar height are appended when
					// the result arrives, so they follow any rows that were added synchronously.
					subscriptions.add(io.reactivex.Single.fromCallable(
							() ->
									CatalogSource.getInstance().getCategories()
					).delay(500L, TimeUnit.MILLISECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((categories, e) -> {
						for (Category category : categories) {
							final Category c = category;
							final NewspaperFilter filter1 = new NewspaperFilter(NewspaperFilter.Mode.All, 0);
							filter1.category = c;
							filter1.categoryName = filter1.title = c.name;
							filter1.key = "category." + c.id;
							setupList(addList(c.name), filter1, new PublicationListAdapter.Options(), new SectionOptions());
						}
						View padding = new View(getContext(), null);
						linkedServicesContainer.addView(padding, ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(44) + DeviceUtils.getNavigationBarHeight(getContext()));
					}));
					break;
				case 12: {
					NewspaperFilter topGlossiesFilter = new NewspaperFilter(NewspaperFilter.Mode.All, 0,
							Publication.Type.Magazine);
					topGlossiesFilter.order = NewspaperFilter.Order.Rate;
					setupList(addListWithTitle(R.string.top_magazines), topGlossiesFilter, new PublicationListAdapter.Options(), new SectionOptions());
					break;
				}
				default:
					break;
			}
		}

		// On tablet a 22dp-wide spacer closes the row strip.
		if (DeviceUtils.isTablet()) {
			View v = new View(getContext(), null);
			linkedServicesContainer.addView(v, (int) (DeviceUtils.density * 22.0F), ViewGroup.LayoutParams.MATCH_PARENT);
		}

		linkedServicesContainer.requestLayout();

		// The trial settings view is inserted again, since removeAllViews dropped it.
		refreshTrialBanner();
	}

    /**
     * Rebuilds all rows, then sizes the rows that are neither the browse row nor a featured top,
     * grid or filter row. On phone each row is 60dp plus the toolbar, the item height and the
     * shadow padding tall, and title margins follow the device type.
     */
    public void applyLayout() {
        rebuildSections();
        refreshFilterList(false);

        for (ListLayoutRecyclerView list : getAllList()) {
            if (list != null && (list != browseView)) {
                if (featured != null &&
                        (featured.getTopView() == list
                                || featured.getGridView() == list
                                || featured.getFilterView() == list)
                        ) {
                    continue;
                }

                if (!DeviceUtils.isTablet()) {
                    Rect shadowPadding = ScrollSupport.getPadding(getContext().getResources().getDrawable(R.drawable.issue_shadow));
                    int baseHeight = list.getToolbarHeight() + layoutMetrics.itemHeight;
                    list.setHeight(DeviceUtils.dpToPx(60) + baseHeight + shadowPadding.top + shadowPadding.bottom);
                }

                if (DeviceUtils.isTablet()) {
                    list.setToolbarTitleMarginLeft(shadowPadding.left);
                } else {
                    list.setToolbarTitleMarginLeft(layoutMetrics.leftMargin);
                }
            }
        }

        // Removing the dismiss listener first keeps this forced dismissal from running the
        // tooltip's dismiss handling, before the tips are shown again for the new layout.
        toolTip.popup.setOnDismissListener(null);
        toolTip.popup.dismiss();

        toolTip.show(7000L);
        scrollToStart();
    }

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		if (filterList != null) {
			filterList.setVisibility(visibility);
		}

	    setFeaturedVisible(visibility == VISIBLE);
	}

	@Override
	public void resetState() {
		// Puts the host toolbar into its store state and clears every action bar display option;
		// the cast requires the activity to be a BaseActivity.
		serviceHost.toolbar.setState(true, false);
		ActionBar ab = ((BaseActivity) ActivityHelper.getActivity(getContext())).getSupportActionBar();
		if (ab != null) {
			ab.setDisplayOptions(0);
			ab.setDisplayShowTitleEnabled(false);
			ab.setDisplayHomeAsUpEnabled(false);
		}
	}

	@Override
	public void notifyAdaptersChanged() {
        // Only direct container children are notified, so the featured rows nested inside the
        // featured view are not, unlike in getAllList.
        for (int i = 0; i < linkedServicesContainer.getChildCount(); i++) {
            if (linkedServicesContainer.getChildAt(i) instanceof ListLayoutRecyclerView) {
                ListLayoutRecyclerView list = (ListLayoutRecyclerView) linkedServicesContainer.getChildAt(i);
                RecyclerView.Adapter adapter = list.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
	}

	public final void resetViews() {
		// Pending loads are dropped before the rows reload, so results from an earlier round
		// cannot land after newer ones.
		pendingLoads.clear();
		for (ListLayoutRecyclerView list : getAllList()) {
			reloadList(list);
		}
	}

	private int getPhoneFeaturedHeight() {
		return DeviceUtils.dpToPx(330);
	}

	/**
	 * Static access to the fixed 330dp phone featured height, used by code that holds a
	 * LocalStoreMainTablet.
	 */
	public static int getFeaturedHeight(LocalStoreMainTablet tablet) {
		return tablet.getPhoneFeaturedHeight();
	}

    @Override
    public void setFeaturedVisible(boolean newVisible) {
	    if (featured != null) {
	        featured.setActive(newVisible);
	    }
    }

    /**
     * An id of 0 means the row has no title.
     */
    public final ListLayoutRecyclerView addListWithTitle(int id) {
	    return addList(
	            id == 0 ?
                        null :
                        getResources().getString(id)
        );
    }

    public ListLayoutRecyclerView addList(String title) {
		ListLayoutRecyclerView v = new ListLayoutRecyclerView(getContext(), null);
		v.setTitle(title);
		// Adding the view first gives it LinearLayout margin params, which applyMargins then casts
		// and edits.
		linkedServicesContainer.addView(v);
		applyMargins(v);
		return v;
	}

	/**
	 * On tablet the left margin is 40dp minus the shadow's left padding, so the item art starts at
	 * 40dp; for example, density 2 with a shadow of 6 gives 74. On phone rows get a 5dp bottom
	 * margin.
	 */
	public final void applyMargins(View v) {
		if (DeviceUtils.isTablet()) {
			((ViewGroup.MarginLayoutParams)v.getLayoutParams()).leftMargin = DeviceUtils.dpToPx(40) - shadowPadding.left;
		} else {
			((ViewGroup.MarginLayoutParams)v.getLayoutParams()).bottomMargin = DeviceUtils.dpToPx(5);
		}
	}

	/**
	 * Per-row hooks for browse adapters: a null maxCount means the item count is not capped, and a
	 * null width means the adapter's default width is used.
	 */
	public static class ColumnWidthProvider {
		public Integer maxCount;

		public ColumnWidthProvider(Integer maxCount) {
			this.maxCount = maxCount;
		}

		public Integer getWidth(CatalogBrowseAdapter.Holder holder, int position) {
			return null;
		}
	}

	public final void setupBrowseList(final ListLayoutRecyclerView list,
                   final ColumnWidthProvider provider) {
		// The provider is used only when the adapter is first built. Later calls just refresh the
		// existing adapter, which is why reloadList can pass a null provider after checking that
		// an adapter exists.
		boolean createList = list.getAdapter() == null;
		if (createList) {
				list.setAdapterFactory(new ListLayoutRecyclerView.AdapterFactory() {
				@Override
				public RecyclerView.Adapter createAdapter() {
					NewspaperFilter filter = new NewspaperFilter();
					// Browse adapters see every service of the host.
					filter.services = serviceHost.getServices();

                    CatalogBrowseAdapter adapter = new CatalogBrowseAdapter(
                            LocalStoreMainTablet.this.getContext(), serviceHost, filter, layoutMetrics) {

                        @Override
                        public int getItemWidth(CatalogBrowseAdapter.Holder holder, int position) {
                            Integer row = provider.getWidth(holder, position);
                            if (row == null) {
                                return super.getItemWidth(holder, position);
                            }
                            return row;
                        }

                        @Override
                        public int getItemCount() {
                            Integer maxCount = provider.maxCount;
                            if (maxCount == null) {
                                return super.getItemCount();
                            }
                            return Math.min(maxCount, super.getItemCount());
                        }
                    };

                    adapter.listener = new CatalogBrowseAdapter.Listener() {
                        @Override
                        public void onItemClick(FilterListAdapter.Item holder) {
                            // A click stores the holder's value as the selection on the holder's
                            // filter, then opens a clone of it.
                            NewspaperFilter filter = holder.filter;
                            filter.selection = holder.value;
                            navigationListener.openFilter((NewspaperFilter) filter.clone());
                        }
                    };

					return adapter;
				}
			});
		} else {
			CatalogBrowseAdapter adapter = (CatalogBrowseAdapter) list.getAdapter();
			adapter.refresh();
		}
	}

	public final void addTopList(Publication.Type tag, boolean isTop) {
		ListLayoutRecyclerView view = addListWithTitle(0);

		// The filter starts in Free mode; a top list switches it to all publications ordered by
		// rating and uses the "top" titles. The key depends only on the publication type.
		NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.Mode.Free, 0, tag);
		if (isTop) {
			filter.mode = NewspaperFilter.Mode.All;
			filter.order = NewspaperFilter.Order.Rate;
			view.setTitle(getContext().getString(tag.equals(Publication.Type.Magazine) ? R.string.top_magazines : R.string.top_newspapers));
			filter.title = getContext().getString(tag.equals(Publication.Type.Magazine) ?  R.string.magazines : R.string.newspapers);
		} else {
			view.setTitle(getContext().getString(tag.equals(Publication.Type.Magazine) ? R.string.top_free_magazines : R.string.top_free_newspapers));
			filter.title = getContext().getString(tag.equals(Publication.Type.Magazine) ? R.string.free_magazines : R.string.free_newspapers);
		}
		filter.key = tag.equals(Publication.Type.Magazine) ? "magazines" : "newspapers";

		SectionOptions options = new SectionOptions();
		// Top lists force isExpanded to false; for other lists null leaves the choice to the
		// adapter.
		options.expandAll = isTop ? Boolean.FALSE : null;
		setupList(view, filter, new PublicationListAdapter.Options(), options);
	}

    /**
     * Per-row overrides read by the adapter and listener built in setupList. A null wrapper field
     * means the adapter's own default applies.
     */
    public class SectionOptions {
		public Boolean expandAll;
		public Integer maxRows;
		public Integer maxCount;
		public Boolean hasGaps;
		public boolean loop;
		public boolean showProgress = true;
		public boolean showSeeAll = true;

		/**
		 * On tablet, items fill columns of spanCount each, and the row width is the rounded-up
		 * number of columns times one shadowed column width. For example, 7 items with span 3 give
		 * 2 + 1 = 3 columns. Phone rows are left as they are.
		 */
		public void resize(ListLayoutRecyclerView list) {
			if (DeviceUtils.isTablet()) {
				RecyclerView.Adapter adapter = list.getAdapter();
				if (adapter != null) {
					GridLayoutManager manager = (LocalStoreGridLayoutManager) list.getCurrentList().getLayoutManager();

					int w = shadowPadding.left + shadowPadding.right + layoutMetrics.itemWidth;
					int columns = adapter.getItemCount() / manager.getSpanCount() + ((adapter.getItemCount() % manager.getSpanCount() > 0) ? 1 : 0);

					list.getLayoutParams().width = columns * w;
					list.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
					list.requestLayout();
				}
			}
		}

		/**
		 * Tablet rows use columnCount spans, and phone rows use a single span.
		 */
		public int getSpanCount() {
			return DeviceUtils.isTablet() ? layoutMetrics.columnCount : 1;
		}

		/**
		 * Hook run after each thumbnail is bound; it does nothing by default.
		 */
		public void onBind(ItemHolder holder, ViewMode viewMode, PublicationItem item) {
		}
	}

	/**
	 * The services are read from the host each time they are asked for. A click opens a clone of
	 * the item's filter with its value selected and flagged set when the holder's flags are not
	 * zero.
	 */
	public RecyclerView.Adapter createFilterAdapter(final NewspaperFilter filter) {
		final FilterListAdapter adapter = new FilterListAdapter(getContext(), filter, layoutMetrics, serviceHost, subscriptions) {
			@Override
			public List<Service> getServices() {
				return LocalStoreMainTablet.this.serviceHost.getServices();
			}
		};
		adapter.itemClickListener = holder -> {
			if (navigationListener != null) {
				NewspaperFilter itemFilter = (NewspaperFilter) holder.filter.clone();
				itemFilter.selection = holder.value;
				itemFilter.flagged = holder.flags != 0;

				navigationListener.openFilter(itemFilter);
			}
		};

		return adapter;
	}

	/**
	 * Catalog row adapter whose count is capped at maxRows × spanCount. For example, a tablet with
	 * columnCount 3 and the default 2 rows shows at most 6 items, while phone leaves the count
	 * uncapped.
	 */
	public class PreviewAdapter extends PublicationListAdapter {

		public PreviewAdapter(Context theme, RecyclerView parent,
		                      PanelConfig config,
                              final NewspaperFilter filter,
		                      List<PublicationItem> issuesList,
                              PublicationListAdapter.Options listOptions, ViewMode viewMode,
                              LocalStoreContext serviceHost) {
			super(theme, parent, config, filter,
					issuesList, listOptions, viewMode, serviceHost);
		}

		@Override
		public int getItemCount() {
			Integer maxItems = getMaxRows();
			if (maxItems != null) {
				int spanCount = getSpanCount();

				return Math.min(maxItems * spanCount, super.getItemCount());
			} else {
				return super.getItemCount();
			}
		}

		@Override
		public int getSpanCount() {
			return DeviceUtils.isTablet() ? layoutMetrics.columnCount : 1;
		}

		public Integer getMaxRows() {
			return DeviceUtils.isTablet() ? Integer.valueOf(2) : null;
		}

		@Override
		public boolean showsAllItems() {
			return true;
		}

		/**
		 * The loop start position; the adapter built in setupList replaces this value for looping
		 * rows.
		 */
		public int getScrollOffset() {
			return 0;
		}
	}

	public final void setupList(final ListLayoutRecyclerView list, final NewspaperFilter filter,
                  final PublicationListAdapter.Options listOptions, final SectionOptions options) {
		// A null row, or metrics that have no item width yet, do nothing. A row that already has
		// an adapter is only reloaded, so its factory, listener and options stay as they were.
		if (list == null || layoutMetrics.itemWidth <= 0) {
			return;
		}

		if (list.getAdapter() != null) {
			reloadList(list);
			return;
		}

		// The passed filter object is changed in place and then stored as the row's tag, and
		// reloadList later reuses it.
		filter.compact = true;
		filter.catalogConfig = AppContainer.instance.getAppConfiguration().catalogConfig;

		listOptions.animated = false;

		if (!filter.mode.equals(NewspaperFilter.Mode.Featured)) {
			filter.nonFeatured = true;
		}

		// Linked service rows keep the single service set on their filter, while all other rows
		// get every service of the host.
		if (filter.mode !=  NewspaperFilter.Mode.LinkedService && filter.mode !=  NewspaperFilter.Mode.LinkedServiceWithDates) {
			filter.services = serviceHost.getServices();
		}

		// A filter limit above the list's maxCount raises maxCount to that limit, at most 10. For
		// example, limit 25 gives 10 and limit 7 gives 7.
		if (filter.limit > 0 && filter.limit > listOptions.maxCount) {
			listOptions.maxCount = Math.min(10, filter.limit);
		}

		list.setTag(filter);
		list.setHideWhenEmpty(true);

		// The grid manager and its decorations are installed only once for each row, but the span
		// count below is set on every call.
		if (!(list.getCurrentList().getLayoutManager() instanceof LocalStoreGridLayoutManager)) {
			GridLayoutManager manager = new LocalStoreGridLayoutManager(
					getContext(), -1);

			if (filter.mode.equals(NewspaperFilter.Mode.Featured)) {
				if (!DeviceUtils.isTablet()) {
					// On phone the featured row puts each position in its own span group, one span
					// wide.
					manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
						@Override
						public int getSpanIndex(int pos, int spancount) {
							return pos % spancount;
						}

						@Override
						public int getSpanSize(int position) { return 1; }

						@Override
						public int getSpanGroupIndex(int position, int spanCount) {
							return position;
						}
					});
				}
			}

			list.getCurrentList().setLayoutManager(manager);
			if (DeviceUtils.isTablet()) {
                View toolbar = list.getToolbarTitle();
                toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), shadowPadding.right, toolbar.getPaddingBottom());
                TextView seeAll = list.getSeeAll();
                seeAll.setPadding(seeAll.getPaddingLeft(), seeAll.getPaddingTop(), 0, seeAll.getPaddingBottom());
			} else {
				// On phone the first item is inset by leftMargin minus the shadow's left padding,
				// and every other item gets no offset.
				list.getCurrentList().addItemDecoration(new RecyclerView.ItemDecoration() {
					public final Rect shadow = ScrollSupport.getPadding(AppContainer.instance.getAppContext().getResources().getDrawable(R.drawable.issue_shadow));
					@Override
					public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
						int pos = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
						outRect.set(0,0,0,0);
						switch (pos) {
							case 0:
								outRect.left = layoutMetrics.leftMargin - shadow.left;
								break;
						}
					}
				});
			}
		}

		((LocalStoreGridLayoutManager)list.getCurrentList().getLayoutManager()).setSpanCount(options.getSpanCount());

		list.setListener(new ListLayoutRecyclerView.Listener() {
			public boolean autoScrolled;
			@Override
			public void onChanged() {
                options.resize(list);
                RecyclerView.Adapter adapter = list.getAdapter();
				// For looping rows, the first change that brings items scrolls once to the loop's
				// middle start, so the user can scroll both ways. The flag is reset when the row
				// empties or drops to one item, so a later refill scrolls to the middle again.
				if (options.loop) {
					if (adapter == null || adapter.getItemCount() <= 1) {
						autoScrolled = false;
					}
					if (adapter != null && (adapter instanceof PreviewAdapter) && adapter.getItemCount() > 0 && !autoScrolled) {
						autoScrolled = true;
						list.getCurrentList().getLayoutManager().scrollToPosition(((PreviewAdapter)adapter).getScrollOffset());
					}
				}
				// On tablet the see-all link appears only while the adapter reports more items.
				if (options.showSeeAll && (adapter instanceof IssueListAdapter) && DeviceUtils.isTablet()) {
					list.getSeeAll().setVisibility(((IssueListAdapter)list.getAdapter()).hasMore() ? VISIBLE : GONE);
				}
			}
		});

		list.setAdapterFactory(new ListLayoutRecyclerView.AdapterFactory() {
			@Override
			public RecyclerView.Adapter createAdapter() {

				// Downloaded and purchase advice rows read their items from the library through
				// loadCallback; on phone they are inset by max(0, leftMargin − shadow left).
				if (filter.mode == NewspaperFilter.Mode.Downloaded || filter.mode == NewspaperFilter.Mode.PurchaseAdvices) {
					IssueListAdapter oldAdapter = new LibraryAdapter(getContext(),
							list.getCurrentList(), layoutMetrics,
							new LibrarySort(LibrarySort.Type.OrderDate), loadCallback, ViewMode.Grid){
						@Override
						public LoadCallback getLoadCallback() {
							return loadCallback;
						}

						@Override
						public List<MyLibraryItem> getItems() {
							ReadingEvents myLibrary = AppContainer.instance.getLibrary();
							return filter.mode == NewspaperFilter.Mode.Downloaded ? myLibrary.getDownloadedItems() : myLibrary.getPurchaseAdviceItems();
						}

						@Override
						public MyLibraryItem getSelectedItem() {
							return null;
						}
					};

					if (!DeviceUtils.isTablet()) {
						oldAdapter.setLeftPadding(Math.max(0, layoutMetrics.leftMargin - shadowPadding.left));
					}
					return oldAdapter;
				}

				// With no services the row starts empty and does not query the catalog.
				List<PublicationItem> items = filter.services.isEmpty() ? new ArrayList<>() : CatalogSource.getInstance().getPublications(filter);

				PreviewAdapter adapter = new PreviewAdapter(getContext(),
						list.getCurrentList(), layoutMetrics, filter, items,
						listOptions, ViewMode.Grid, serviceHost) {

					@Override
					public void onBindViewHolder(IssueListAdapter.Holder holder, int position) {
						super.onBindViewHolder(holder, position);

						holder.thumbnail.getDownloadProgress().setVisibility(options.showProgress ? VISIBLE : INVISIBLE);
					}

					@Override
					public PublicationItem getItem(int pos) {
						// Looping rows map the unbounded position back into the real items. For
						// example, with 5 items position 12 shows item 2.
						if (options.loop) {
							int limitedCount = getLimitedCount(false);
							if (limitedCount > 0) {
								pos %= limitedCount;
							}
						}
						return super.getItem(pos);
					}

					@Override
					public boolean hasGaps() {
						Boolean itemsHasGap = options.hasGaps;
						return itemsHasGap != null ? itemsHasGap : false;
					}

					@Override
					public boolean isExpanded() {
						Boolean expandAll = options.expandAll;
						return expandAll != null ? expandAll : super.isExpanded();
					}

					@Override
					public int getScrollOffset() {
						// The loop starts at the largest multiple of the real count below half of
						// the unbounded count. For example, 5 items give halfCount 1073741823,
						// which minus its remainder of 3 is 1073741820, and that position maps to
						// item 0.
						if (options.loop) {
							int limitedCount = getLimitedCount(false);
							if (limitedCount > 0) {
								int halfCount = getItemCount() / 2;
								return halfCount - halfCount % limitedCount;
							}
						}
						return super.getScrollOffset();
					}

					@Override
					public Integer getMaxRows() {
						Integer b = options.maxRows;
						return b == null ? super.getMaxRows() : b;
					}

					// a looping list reports an unbounded count so it can be scrolled endlessly
					public final int getLimitedCount(boolean unbounded) {
						// Here super.getItemCount() is PreviewAdapter's count, already capped at
						// maxRows × spanCount: three rows for the featured grid, or uncapped on
						// phone when maxRows is null. A maxCount caps it further and prevents
						// unbounded looping.
						Integer maxCount = options.maxCount;
						if (maxCount != null) {
							return Math.min(maxCount, super.getItemCount());
						}

						int count = super.getItemCount();
						if (unbounded && options.loop && count > 0) {
							count = Integer.MAX_VALUE;
						}
						return count;
					}

					@Override
					public int getItemCount() {
						return getLimitedCount(true);
					}

					@Override
					public void bindThumbnail(ItemHolder holder, ViewMode viewMode, PublicationItem item) {
						super.bindThumbnail(holder, viewMode, item);
						options.onBind(holder, viewMode, item);
					}
				};
				// The first skipCount items are removed when the adapter is built, and reloadList
				// repeats this after each reload. Removal stops early if the list runs out.
				if (filter.skipCount != null && filter.skipCount > 0) {
					int i = 0;
					while (i < filter.skipCount && adapter.getItemCount() > 0) {
						adapter.items.remove(0);
						i++;
					}
				}

				return adapter;
			}
		});

		if (options.showSeeAll) {
			list.setOnSeeAllClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A dated linked service row opens a clone switched to LinkedService mode, so
					// the row's own filter keeps its mode; every other row opens its own filter
					// object.
					if (filter.mode == NewspaperFilter.Mode.LinkedServiceWithDates) {
						NewspaperFilter f = (NewspaperFilter) filter.clone();
						f.mode = NewspaperFilter.Mode.LinkedService;
						navigationListener.openFilter(f);
						return;
					}

					if (filter.mode == NewspaperFilter.Mode.Downloaded || filter.mode == NewspaperFilter.Mode.PurchaseAdvices) {
						navigationListener.openFilter(filter);
						return;
					}

					navigationListener.openFilter(filter);
				}
			});
		}

		if (DeviceUtils.isTablet()) {
			list.setToolbarTitleMarginLeft(shadowPadding.left);
		} else {
			list.setToolbarTitleMarginLeft(layoutMetrics.leftMargin);
		}
	}

	/**
	 * Browse rows and the featured filter strip are refreshed in place. Rows without a filter tag
	 * are skipped, and library rows reload synchronously. Catalog rows query on the computation
	 * scheduler, and the result is applied on the main thread only while the activity is not
	 * finishing.
	 */
	public final void reloadList(final ListLayoutRecyclerView view) {
		if (view == null || view.getAdapter() == null) {
			return;
		}

		if (view == browseView) {
			setupBrowseList(view, null);
			return;
		}

		if (featured != null && featured.getFilterView() == view) {
			setupBrowseList(view, null);
			return;
		}

		if (view.getTag() == null) {
			return;
		}

		final NewspaperFilter filter = (NewspaperFilter) view.getTag();
		NewspaperFilter.FilterMode type = filter.mode;

		if (type == NewspaperFilter.Mode.Downloaded || type == NewspaperFilter.Mode.PurchaseAdvices) {
			LibraryAdapter r = (LibraryAdapter) view.getAdapter();
			r.reload();
			r.updateData();
			return;
		}

		// Non-linked rows pick up the host's current services before the query runs.
		if (type != NewspaperFilter.Mode.LinkedService && type != NewspaperFilter.Mode.LinkedServiceWithDates) {
			filter.services = serviceHost.getServices();
		}

		io.reactivex.disposables.Disposable disposable =
				io.reactivex.Single.fromCallable(() -> {

					NewspaperFilter.FilterMode t = filter.mode;
					if (t == NewspaperFilter.Mode.Downloaded || t == NewspaperFilter.Mode.PurchaseAdvices) {
						Collection<MyLibraryItem> items =
								t == NewspaperFilter.Mode.Downloaded ? AppContainer.instance.getLibrary().getDownloadedItems() :
										AppContainer.instance.getLibrary().getPurchaseAdviceItems();
						List<PublicationItem> itemsWM = PublicationItem.fromIssues(items);
						return itemsWM;
					} else {
						List<PublicationItem> list = CatalogSource.getInstance().getPublications(filter);
						return list;
					}
				}).subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(result -> {
					Activity activity = ActivityHelper.getActivity(getContext());
					if (activity != null && !activity.isFinishing()) {
						PublicationListAdapter adapter = (PublicationListAdapter) view.getAdapter();
						if (adapter != null) {
							int oldLength = adapter.getItemCount();
							// The filter's order is copied onto the adapter's own filter and the
							// new items are sorted by it, so reloads keep the row's sort order.
							NewspaperFilter.SortType rf = filter.order;
							adapter.items = result;
							adapter.filter.order = rf;
							adapter.applySort(adapter.filter.order);
							if (filter.skipCount != null && filter.skipCount > 0) {
								int i = 0;
								while (i < filter.skipCount && adapter.getItemCount() > 0) {
									adapter.items.remove(0);
									i++;
								}
							}
							// The adapter is reset when items arrive for a hidden row, or when the
							// count goes to or from zero. For example, 0 → 6 items resets it,
							// while 6 → 4 only notifies the adapter.
							boolean forse = adapter.getItemCount() > 0 && view.getVisibility() != VISIBLE ||
									oldLength != adapter.getItemCount() && (adapter.getItemCount() == 0 || oldLength == 0);
							if (forse) {
								view.resetAdapter(new AdapterRefreshFactory(this, adapter), false);
							}
							adapter.notifyDataSetChanged();
						}
					}
				});
		// Tracked so resetViews and onDetachedFromWindow can drop the load before its result
		// arrives.
		pendingLoads.add(disposable);
	}

	/**
	 * A reset clears the catalog source, reloads every row and refreshes the filter panel.
	 * Otherwise the changed items are mapped by id, with a later duplicate id replacing an earlier
	 * one, and each catalog adapter updates matching items in place.
	 */
	public final void onPublicationsChanged(boolean reset, List<PublicationItem> items) {
		if (reset) {
			CatalogSource.getInstance().reset();
			resetViews();
			refreshFilterList(false);
		} else {
			HashMap<String, PublicationItem> itemsById = new HashMap<>(items.size());
			for (PublicationItem item : items) {
				itemsById.put(item.id, item);
			}
			for (ListLayoutRecyclerView view : getAllList()) {
				if (view != null && view.getAdapter() instanceof PublicationListAdapter) {
					((PublicationListAdapter) view.getAdapter()).updateItems(itemsById);
				}
			}
		}
	}

	/**
	 * Turns container scrolls into filter panel movement on tablet and into host toolbar scrolls
	 * on phone; lastScrollY keeps the previous offset between calls.
	 */
	public class ScrollHandler implements ScrollSupport.ScrollListener {

		public int lastScrollY;

		@Override
		public void onScroll(Object source, int scrollX, int scrollY) {
			if (DeviceUtils.isTablet()) {
				int dY = scrollX - lastScrollY;
				lastScrollY = scrollX;
				boolean scrollUp = dY < 0;
				// The panel may hide unless it is pinned and the user is not touching the screen.
				boolean canHide = !(AppContainer.instance.preferences().filterPanelPinned && !touching);
				// The panel follows the scroll while the offset is within 100dp plus the panel
				// width, when the scroll is not backward or the panel may not hide, or while the
				// panel is open. It moves by 0.8 times the opposite of the delta, so a delta of 50
				// moves it by −40.
				boolean shouldMoveFilter = scrollX <= DeviceUtils.dpToPx(100) + layoutMetrics.panelWidth
						|| !(scrollUp && canHide)
						|| (filterController != null && filterController.isOpen());
				if (shouldMoveFilter) {
					scrollFilterPanel(300, false, true);
					if (filterController != null) {
						filterController.scrollBy(-(dY* 0.8f));
					}
				}
			} else {
				int dY = scrollY - lastScrollY;
				lastScrollY = scrollY;
				boolean scrollUp = dY < 0;
				// Phone scroll deltas reach the host's listener when near the top (200dp or less),
				// when not scrolling up, when the user is not touching, or when the navigation bar
				// is scrollable.
				if (scrollY <= DeviceUtils.dpToPx(200) || (!scrollUp || !touching) || serviceHost.navigationBar.isScrollable()) {
					if (serviceHost.scrollListener != null) {
						serviceHost.scrollListener.onScroll(LocalStoreMainTablet.this, 0, dY);
					}
				}
			}

		}

		public final void scrollFilterPanel(int maxSpeed, boolean moveWholePanel, boolean checkBounds) {
			if (DeviceUtils.isTablet()) {
				// Snaps the tablet panel to 0, moving the whole panel when asked or while
				// lastScrollY is less than panelWidth.
				filterController.snapTo(0, moveWholePanel || lastScrollY < layoutMetrics.panelWidth, checkBounds);
			}
		}

	}

	public void showTrialBanner(TrialEligibilityResponse response) {

		// The settings view is needed only when trials are enabled and the check reported the user
		// as eligible.
		boolean needSettings = ((TrialService) trialProvider).isEnabled() && response != null && response.eligible;

		LayoutInflater.from(getContext());
		if (needSettings) {
		    if (settingsView == null) {
                settingsView = ((TrialService) trialProvider).createSettingsView(linkedServicesContainer, DeviceUtils.isTablet(), this::refreshTrialBanner, "catalogSettings", response);
                // It goes first on tablet and at index 2 on phone; index 2 needs at least two
                // children already in the container.
                linkedServicesContainer.addView(settingsView, DeviceUtils.isTablet() ? 0 : 2);
            }
		} else if (settingsView != null) {
			linkedServicesContainer.removeView(settingsView);
			settingsView = null;
		}

		// Users with a subscription get neither the trial banner nor the settings view.
		if (AppContainer.instance.subscriptionManager().hasSubscription()) {
			if (trialBannerView != null) {
				linkedServicesContainer.removeView(trialBannerView);
				trialBannerView = null;
			}
            if (settingsView != null) {
                linkedServicesContainer.removeView(settingsView);
                settingsView = null;
            }
			return;
		}

		mirovik.MirovikController hotSpot = AppContainer.instance.getHotspotController();
		if (!AppContainer.instance.preferences().prefs.getBoolean("HS.banner.off", false)) {
			boolean needBanner = hotSpot.getMirovik() != mirovik.HotSpot.NONE;
		}

        if (trialBannerView != null) {
            linkedServicesContainer.removeView(trialBannerView);
            trialBannerView = null;
        }

		if (DeviceUtils.isTablet()) {

		    if (trialBannerView != null) {
                View view = trialBannerView.findViewById(R.id.giftContentView);
                ViewGroup.LayoutParams params = view.getLayoutParams();

                int maxRowCountWithNoBackground = Math.min(3, layoutMetrics.columnCount);
                int totalHeight = layoutMetrics.itemHeight + shadowPadding.top + shadowPadding.bottom;
                params.height = totalHeight * maxRowCountWithNoBackground - (shadowPadding.top + shadowPadding.bottom);
                params.height += DeviceUtils.dpToPx(5);
            }
		}
	}

}
