/*
 * Hosts a catalog browser that stacks pages in a ViewFlipper, with the hub page at index 0 and
 * filtered detailed lists pushed on top of it. The toolbar, search view, filter popup and an
 * empty/progress overlay are layered over the pages in the content frame. ServicesLoadTask polls
 * for services off the main thread, writes them into the shared LocalStoreContext, rebuilds the
 * hub page when needed and, once a catalog exists, hides the overlay and calls loadCatalog.
 * CatalogLoadTask then turns intent extras into a chain of filters and opens each one as a page or
 * an issue. Search queries, filter selections and back presses all push or pop pages through the
 * same flipper, keeping the toolbar, search margin and analytics path in step.
 */
package com.evsanor.pressreader.android;

import app.reader.client.core.AppComponent;
import app.core.common.base.CatalogHost;
import app.core.common.base.LocalStorePublicationOpener;
import permissions.PermissionHelper;
import app.core.common.base.SubscriptionsReloader;
import app.core.common.base.animation.PanelTransition;
import events.EventBus;
import app.di2.AppContainer;
import app.core.common.base.dialogs.TrialActivator;
import app.core.common.base.dialogs.trial.TrialDetailsDialog;
import app.core.common.base.localstore.DetailedListState;
import app.core.common.base.localstore.HubPage;
import app.shared.common.base.localstore.LocalStoreContext;
import app.core.common.base.localstore.LocalStoreNavigation;
import app.core.base.common.localstore.LocalStorePage;
import app.core.common.base.navigation.PublicationOpener;
import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import com.evsanor.pressreader.android.core.TaskRunner;
import app.core.common.base.support.TrialInfo;
import app.core.common.base.support.catalog.CatalogInfo;
import app.core.common.base.support.catalog.CatalogInfoProvider;
import app.catalog.Country;
import app.core.common.base.support.catalog.FilterOption;
import app.catalog.Language;
import app.core.common.base.catalog.model.PublicationItem;
import app.core.common.base.support.catalog.query.Columns;
import app.core.common.base.support.events.ServicesChangedEvent;
import app.core.common.base.util.hotspot.HotSpotData;
import app.core.common.base.support.trial.TrialEligibilityService;
import app.core.common.base.widget.PermissionsCallback;
import app.core.common.base.widget.ScrollSupport;
import app.core.common.base.widget.rx.LoadingTransformer;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.localstore.FilterPanelController;
import com.evsanor.pressreader.android.localstore.FilterPanelView;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedList;
import com.evsanor.pressreader.android.localstore.LocalStoreDetailedListBase;
import com.evsanor.pressreader.android.localstore.LocalStoreMainPhone;
import com.evsanor.pressreader.android.localstore.LocalStoreMainTablet;
import com.evsanor.pressreader.android.localstore.LocalStoreToolBar;
import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.FilterPopup;

import e.u.MainThreadHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its pages' navigation host, permission callback and catalog host. Most fields are public
 * so the static tasks below can reach them through a weak reference.
 */
public class LocalStoreActivity extends AppComponent implements  LocalStoreNavigation, PermissionsCallback, CatalogHost {

	/**
	 * Shared state handed to every page and read by the tasks: services, toolbar, navigation bar,
	 * filter popup, search flag and the current publication opener.
	 */
	public final LocalStoreContext catalogState = new LocalStoreContext();

	/**
	 * Drives the phone-only toolbar, search and filter panel movement in animatePageSwitch.
	 */
	public final PanelTransition panelTransition = new PanelTransition();

	/**
	 * Overlay covering the pages while no catalog is loaded. While it is visible, back leaves the
	 * activity and onFilterSelected ignores selections.
	 */
	public View emptyView;
	public TextView emptyHintView;
	public ProgressBar statusProgress;
	public ViewFlipper viewFlipper;
	public SearchView searchView;
	public HubPage hubPage;
	/**
	 * Only one services load is kept; startServicesLoad cancels this task before replacing it.
	 */
	public AsyncTask<Void, Void, Boolean> servicesTask;
	/**
	 * Last trimmed query handled by SearchQueryListener, used to drop repeated callbacks that
	 * carry the same text.
	 */
	public String lastQuery = "";
	public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
	/**
	 * Copy of the last filter given to onFilterSelected, with its time in lastFilterTime; a filter
	 * with the same string form arriving within one second is dropped.
	 */
	public NewspaperFilter lastFilter;
	public long lastFilterTime;
	public AsyncTask<Void, Void, Void> loadTask;
	/**
	 * Set by the first services result that has services, which triggers a subscription reload;
	 * after that, reloads happen only when the state key changes.
	 */
	public boolean subscriptionsLoaded;

	/**
	 * loadCatalog acts only while this is true and catalogLoading is false. onReturnToCatalog sets
	 * this back to true; catalogLoading is set when a CatalogLoadTask starts.
	 */
	public boolean catalogNeedsReload = true;
	/**
	 * Cleared while SearchQueryListener pops pages, so clearSearchFocus returns false during those
	 * pops.
	 */
	public boolean searchEnabled = true;
	public boolean catalogLoading;

	/**
	 * Daemon timer created in onResume and cancelled in onPause and finish.
	 */
	public Timer reloadTimer;

	/**
	 * Page handled last by animatePageSwitch; refreshCurrentPage resets it so the next switch
	 * starts instantly.
	 */
	public Object lastFilterTarget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// An intent extra can turn search off; the flag lives in the shared context, where
		// updatePanelTransition also reads it.
		if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("hide_search", false)) {
			catalogState.showSearch = false;
		}

		initLayout();

		// The navigation bar comes from the base class and is shared with the pages through the
		// context.
		catalogState.navigationBar = navigationBar;
		// Page scrolls feed animatePageSwitch, which ignores them on tablets and for any page that
		// is not on top.
		catalogState.scrollListener = new ScrollSupport.ScrollListener() {
			@Override
			public void onScroll(Object page, int index, int offset) {
				animatePageSwitch(page, false, offset);
			}
		};

		ViewGroup rootView = (ViewGroup) findViewById(R.id.content_frame);

		// The toolbar routes its buttons to whichever page the flipper currently shows;
		// viewFlipper is read only when a button is clicked, after it has been assigned below.
		catalogState.toolbar = new LocalStoreToolBar(this, null) {
			@Override
			public void onMoreClicked(View moreView) {
				Object page = viewFlipper.getCurrentView();
				if (page instanceof LocalStoreDetailedListBase) {
					((LocalStoreDetailedListBase)page).showViewMenu(moreView);
				}
			}

			@Override
			public void onHomeClicked() {
				View currentView = viewFlipper.getCurrentView();

				if (currentView instanceof HubPage) {
					((HubPage)currentView).handleHomeClick();
				} else if (currentView instanceof LocalStoreDetailedList) {
					((LocalStoreDetailedList)currentView).refreshFilterPanel();
				} else {
					showNavigation();
				}
			}
		};
		// The hot spot control is visible only on tablets.
		catalogState.toolbar.setHotSpotVisibility(DeviceUtils.isTablet());

		viewFlipper = new ViewFlipper(this, null);
		emptyView = getLayoutInflater().inflate(R.layout.local_store_empty, null);
		// Swallow clicks so they do not reach the pages below
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		emptyHintView = (TextView) emptyView.findViewById(R.id.txtEmptyHint);
		statusProgress = (ProgressBar) emptyView.findViewById(R.id.status);
		// Later children draw over earlier ones. On tablets the flipper's pages draw over the
		// toolbar; on phones the toolbar is added after the flipper and draws over the pages.
		if (DeviceUtils.isTablet()) {
			rootView.addView(catalogState.toolbar);
			rootView.addView(viewFlipper);
		} else {
			rootView.addView(viewFlipper);
			rootView.addView(catalogState.toolbar);
		}
		// Must run after the toolbar exists, because on phones setupSearch measures the toolbar's
		// height.
		setupSearch();

		// Added after the pages and toolbar so it covers them; it stays visible until a services
		// result hides it.
		rootView.addView(emptyView);
		emptyView.setVisibility(View.VISIBLE);

		// The navigation bar starts unshifted, the same reset setEmptyVisibility applies whenever
		// the overlay is shown.
		navigationBar.setOffset(0);
		navigationBar.setShift(0);

		FilterPopup filterPopup = new FilterPopup(this, null);
		catalogState.filterPopup = filterPopup;

		// On phones the filter popup is initialised and added to the layout; on tablets it is
		// created but neither initialised nor added.
		if (!DeviceUtils.isTablet()) {
			filterPopup.init();
			rootView.addView(filterPopup);
		}

		// The flipper is still empty here, so only the base path is tracked.
		updateAnalyticsPath();
		// An optional extra opens a trial screen once the eligibility check emits: one value shows
		// the details dialog, another starts activation, and any other value does nothing.
		String param = getIntent().getStringExtra("trial_path");
		if (param != null) {
			disposables.add(new TrialEligibilityService().check()
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.compose(new LoadingTransformer(this))
					.subscribe(response -> {
						if ("premiumtrial-details".equalsIgnoreCase(param)) {
							TrialDetailsDialog trialFullDetails = new TrialDetailsDialog(this);
							trialFullDetails.show();
						} else if ("premiumtrial-try".equalsIgnoreCase(param)) {
							TrialActivator v;
							v = new TrialActivator(this, null);
							// hubPage is assigned only when ServicesLoadTask creates the hub page.
							v.onActivated = () -> hubPage.onTrialActivated();
							v.start();
						}
					}));
		}
	}

	@Override
	public void onBackPressed() {
		// Checks run in this order: the overlay (leave the activity), then an open filter popup
		// (close it), then the page stack, where a single remaining page also means leaving.
		if (emptyView.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
		} else if (catalogState.filterPopup.isPopupShown()) {
			catalogState.filterPopup.setShowPopup(false);
		} else {
			if (viewFlipper.getChildCount() <= 1) {
				super.onBackPressed();
			} else {
				popPage();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-attaches the search view after a configuration change through the base class's
		// attachSearchView.
		attachSearchView(getSearchView());
	}

	/**
	 * True only for a non-null list with exactly one item; CatalogLoadTask uses it to open that
	 * publication directly.
	 */
	public boolean hasSingleResult(List<PublicationItem> results) {
		return results != null && results.size() == 1;
	}

	/**
	 * Always true here. SearchQueryListener checks it before popping back from a search page.
	 */
	public boolean allowsSearchFromPage() {
		return true;
	}

	/**
	 * On tablets the search view floats over the content, offset left by the navigation bar width.
	 * On phones it comes from a layout added at the toolbar's measured height, so it lies over the
	 * toolbar row.
	 */
	public void setupSearch() {
		ViewGroup rootView = (ViewGroup) findViewById(R.id.content_frame);
		if (DeviceUtils.isTablet()) {
			searchView = new SearchView(this, null);
			rootView.addView(searchView.getShadowView());
			rootView.addView(searchView);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
			params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);
		} else {
			View searchLayout = LayoutInflater.from(this).inflate(R.layout.localstore_search_phone, null);
			searchView = (SearchView) searchLayout.findViewById(R.id.search);
			rootView.addView(searchView.getShadowView());

			// measure(0, 0) passes unspecified specs, so the toolbar reports its natural height
			// before any layout pass.
			catalogState.toolbar.measure(0, 0);
			rootView.addView(searchLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, catalogState.toolbar.getMeasuredHeight()));
		}

		searchView.setAutoExpand(false);
		if (!DeviceUtils.isTablet()) {
			// Phone back arrow: with only one page nothing happens. On a detailed list that is not
			// a search result it only collapses the search view; otherwise it runs the normal back
			// press, which pops the page.
			searchView.setListener(new SearchView.OnBackListener() {
				@Override
				public void onBack() {
					if (viewFlipper.getChildCount() > 1) {
						View currentPage = viewFlipper.getChildAt(viewFlipper.getChildCount() - 1);
						if (currentPage instanceof LocalStoreDetailedList && !((LocalStoreDetailedList) currentPage).getState().filter.isSearch()) {
							searchView.setIconified(true);
							return;
						}

						onBackPressed();
					}
				}
			});
		}
		searchView.setOnQueryTextListener(new SearchQueryListener());
		// The hint is the localized label followed by an ellipsis.
		searchView.setHint(AppContainer.instance.getContext().getString(R.string.search_local_store) + "...");

		attachSearchView(getSearchView());
	}

	/**
	 * Tablet and phone hub pages differ; either one goes through attachHubFilterPanel before use.
	 */
	public HubPage createHubPage() {
		return attachHubFilterPanel(DeviceUtils.isTablet() ?
				new LocalStoreMainTablet(this, catalogState) :
				new LocalStoreMainPhone(this, catalogState));
	}

	public SearchView getSearchView() {
		return searchView;
	}

	public ViewFlipper getViewFlipper() {
		return viewFlipper;
	}

	/**
	 * Clears focus of the search view.
	 *
	 * @return The result reported by the search view, false if search is disabled or there are no pages.
	 */
	public final boolean clearSearchFocus() {
		// We are in the process of closing search or search is forbidden.
		if (!searchEnabled) {
			return false;
		}

		// Needs at least one page, because focus is then handed to the flipper's last child.
		if (searchView != null && viewFlipper.getChildCount() > 0) {
			boolean result = searchView.releaseFocus();

			// Move focus to the top page.
			View view = viewFlipper.getChildAt(viewFlipper.getChildCount() - 1);
			view.requestFocus();

			return result;
		}

		return false;
	}

	/**
	 * With the reloadCatalog extra, the hub page at index 0 reloads itself and the pending flag
	 * clears; if no hub page is there, the flag stays set. Without the extra, a CatalogLoadTask
	 * reads the intent's extras on the thread pool.
	 */
	public final void loadCatalog() {
		if (catalogNeedsReload && !catalogLoading) {
			if (getIntent().getBooleanExtra("reloadCatalog", false)) {
				if (viewFlipper.getChildCount() > 0 && viewFlipper.getChildAt(0) instanceof HubPage) {
					catalogNeedsReload = false;
					((HubPage) viewFlipper.getChildAt(0)).reloadCatalog();
				}
			} else {
				catalogLoading = true;
				loadTask = new CatalogLoadTask(this, getIntent()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Trims pages in the backstack if any of them can no longer be accessed.
	 */
	public final void trimPageStack() {
		// If current stack can be accessed without breaks then do nothing.
		boolean needsClean = false;
		// Starts at index 1, so the hub page is never checked. Every child must implement
		// LocalStorePage, or the cast throws.
		int i = 1;
		while (i < viewFlipper.getChildCount()) {
			LocalStorePage page = (LocalStorePage) viewFlipper.getChildAt(i);
			if (!page.isAccessible()) {
				needsClean = true;
				break;
			}
			i++;
		}

		// If current stack is impossible to fully access
		if (needsClean) {
			// Remove all pages besides catalog page
			while (viewFlipper.getChildCount() > 1) {
				popPage();
			}
		}

		// Whatever page remains on top is activated, even when nothing was popped; an empty
		// flipper skips this.
		i = viewFlipper.getChildCount() - 1;
		if (i >= 0) {
			((LocalStorePage) viewFlipper.getChildAt(i)).onActivated();
		}
	}

	/**
	 * Callers call this only when more than one page is shown; the final onActivated needs a page
	 * left on top.
	 */
	public final void popPage() {
		View oldPage = viewFlipper.getCurrentView();
		View newPage = null;

		// Flipping to the previous page before removing the old one keeps the displayed child
		// pointing at the page below.
		showAdjacentPage(false);

		viewFlipper.removeView(oldPage);
		updateToolbar();

		if (searchView != null && viewFlipper.getChildCount() > 0) {
			// If only hub page is in the stack then clear search field.
			if (viewFlipper.getChildCount() == 1 && viewFlipper.getChildAt(0) instanceof HubPage) {
				searchView.setQuery("", true);
			}

			// If a detailed list is open then pass the search text to it.
			newPage = viewFlipper.getCurrentView();
			if (newPage instanceof LocalStoreDetailedList && searchView.getQuery().length() > 0) {
				((LocalStoreDetailedList)newPage).setSearchText(searchView.getQuery());
			}
		}

		((LocalStorePage) viewFlipper.getCurrentView()).onActivated();
	}

	/**
	 * Cancelling the running task makes its poll loop and its onPostExecute return early, so only
	 * the newest result reaches the activity.
	 */
	public final void startServicesLoad() {
		if (servicesTask != null) {
			servicesTask.cancel(true);
		}

		servicesTask = new ServicesLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Showing the overlay also resets the navigation bar's offset and shift to zero; hiding it
	 * leaves them as they are.
	 */
	public final void setEmptyVisibility(int visibility) {
		emptyView.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			navigationBar.setOffset(0);
			navigationBar.setShift(0);
		}
	}

	/**
	 * Clears lastFilterTarget so the next animatePageSwitch is instant, then lets the top page
	 * settle its scroll.
	 */
	public final void refreshCurrentPage() {
		lastFilterTarget = null;
		View currentPage = viewFlipper.getCurrentView();
		if (currentPage instanceof HubPage) {
			((HubPage) currentPage).settleScroll();
		} else if (currentPage instanceof LocalStoreDetailedListBase) {
			((LocalStoreDetailedListBase) currentPage).settleScroll();
		}
	}

	/**
	 * Animations are removed so the flip is instant. showNext is used right after a page is
	 * appended, and showPrevious right before the top page is removed.
	 */
	public final void showAdjacentPage(boolean next) {
		viewFlipper.setInAnimation(null);
		viewFlipper.setOutAnimation(null);
		if (next) {
			viewFlipper.showNext();
		} else {
			viewFlipper.showPrevious();
		}

		refreshCurrentPage();
	}

	/**
	 * Adds "/" and each detailed list's analytics path in stack order; hub pages add nothing. For
	 * example, a hub with two lists whose paths are a and b tracks the base followed by /a/b.
	 */
	public final void updateAnalyticsPath() {
		StringBuilder pathBuilder = new StringBuilder("/pressreader/publications");
		for (int i = 0; i < viewFlipper.getChildCount(); i++) {
			View page = viewFlipper.getChildAt(i);
			if (page instanceof LocalStoreDetailedList) {
				pathBuilder.append("/");
				pathBuilder.append(((LocalStoreDetailedList)page).getAnalyticsPath());
			}
		}

		AppContainer.instance.analytics.trackPage(pathBuilder.toString());
	}
	// region LocalStoreNavigation Realization

	@Override
	public void popAllPages() {
		// Pops through onBackPressed until one page remains, so each pop takes the same path as a
		// user's back press.
		while (getViewFlipper().getChildCount() > 1) {
			onBackPressed();
		}
	}

	@Override
	public void onFilterSelected(NewspaperFilter filter) {
		// An empty-text selection first tries to release search focus. If the search view reports
		// that it released focus, the selection is consumed and no page opens.
		if (TextUtils.isEmpty(filter.searchText) && clearSearchFocus()) {
			return;
		}

		// Debounce: the same filter (equal toString) at 1000 ms and again at 1600 ms differs by
		// 600 ms, under the 1000 ms window, so the second call returns. The absolute difference is
		// used, so the order of the times does not matter.
		if (lastFilter != null && lastFilter.toString().equals(filter.toString()) && Math.abs(lastFilterTime - System.currentTimeMillis()) < 1000) {
			return;
		}

		// Recorded before the overlay check, so a selection made while the overlay is up still
		// counts toward the debounce.
		lastFilter = (NewspaperFilter) filter.clone();
		lastFilterTime = System.currentTimeMillis();

		if (emptyView.getVisibility() == View.VISIBLE) {
			return;
		}

		// Never modify the caller's filter
		filter = (NewspaperFilter) filter.clone();
		filter.fromNavigation = true;


		// Downloaded and purchase-advice modes start a separate activity instead of pushing a
		// page.
		if (filter.mode == NewspaperFilter.Mode.Downloaded || filter.mode == NewspaperFilter.Mode.PurchaseAdvices) {
			startActivity(AppContainer.instance.getActivityHelper().downloadedIntent());
		} else {
			// New pages start at offset 0, and local filters take the hot spot manager's current
			// location.
			filter.offset = 0;
			if (filter.isLocal()) {
				filter.location = AppContainer.instance.getHotSpotManager().getLocation();
			}

			PublicationItem publication = filter.publication;
			// A group publication turns the filter into a group filter titled with the group's
			// name.
			if (publication != null && publication.isGroup) {
				filter.groupName = publication.groupName;
				filter.title = filter.groupName;
			}

			DetailedListState state = new DetailedListState(filter);
			// Pages opened here survive a later services change; ServicesLoadTask clears the stack
			// only for lists that have this flag set.
			state.reloadOnServicesChange = false;

			// The new page is appended as the last child, so showNext moves from the current top
			// page onto it.
			LocalStoreDetailedList page = createDetailedPage(state);
			viewFlipper.addView(page);
			showAdjacentPage(true);

			updateToolbar();
			updateAnalyticsPath();
		}
	}

	@Override
	public void popToPosition(int position) {
		// Keeps pages 0 through position+1, then pops once so position ends on top. With five
		// pages (0–4) and position 1, toRemove = 5−1−2 = 2; removing at index 2 twice leaves 0, 1,
		// 4, and popPage then removes 4.
		if (viewFlipper.getChildCount() <= 1) {
			updateToolbar();
		} else {
			if (position < viewFlipper.getChildCount() - 2) {
				int toRemove = viewFlipper.getChildCount() - position - 2;
				for (int i = 0; i < toRemove; i++) {
					viewFlipper.removeViewAt(position + 1);
				}
			}

			popPage();
		}
	}

	/**
	 * Titles come from the top page. On phones the search view is iconified by default only when
	 * its query is empty and the top page is not the hub.
	 */
	public void updateToolbar() {
		View view = viewFlipper.getCurrentView();
		boolean isHubPage = view instanceof HubPage;
		if (isHubPage) {
			((HubPage)view).updateToolbarTitles();
		} else if (view instanceof LocalStoreDetailedList) {
			((LocalStoreDetailedList) view).updateToolbarTitles();
		}

		if (!DeviceUtils.isTablet() && searchView != null) {
			searchView.setIconifiedByDefault(searchView.getQuery().length() == 0 && !isHubPage);

			// Shift search icon accordingly
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchView.getLayoutParams();
			// && binds tighter than ||: the margin is 44 dp when pages are stacked, or when an
			// expanded search holds text; otherwise it is 12 dp. Layout is requested only when the
			// margin actually changes.
			int marginRight = viewFlipper.getChildCount() > 1 || searchView.isExpanded() && searchView.getQuery().length() > 0 ? 44 : 12;
			marginRight = DeviceUtils.dpToPx(marginRight);
			if (params.rightMargin != marginRight) {
				params.rightMargin = marginRight;
				searchView.requestLayout();
			}
		}
	}

	@Override
	public void onReturnToCatalog() {
		catalogNeedsReload = true;
		if (getIntent().getBooleanExtra("reloadCatalog", false)) {
			getIntent().removeExtra("reloadCatalog");
			if (viewFlipper.getChildCount() == 1) {
				loadCatalog();
			}
		}
	}

	@Override
	public void onPermissionsResult(Hashtable<String, Integer> perms) {
		// Requests a location from the hot spot manager only when fine location is among the
		// results and is granted.
		if (perms.containsKey(Manifest.permission.ACCESS_FINE_LOCATION) &&
				PermissionHelper.areGranted(new String[] { Manifest.permission.ACCESS_FINE_LOCATION})) {
			AppContainer.instance.getHotSpotManager().requestLocation(this, 22001, null);
		}
	}

	public LocalStoreDetailedList createDetailedPage(DetailedListState state) {
		return attachDetailFilterPanel(new LocalStoreDetailedList(this, catalogState, state));
	}

	/**
	 * On tablets the filter panel's scroll drives updatePanelTransition for this page; phones
	 * instead rely on the page scroll listener and animatePageSwitch.
	 */
	public HubPage attachHubFilterPanel(HubPage hub) {
		if (DeviceUtils.isTablet()) {
			hub.getFilterPanelController().scrollListener = new FilterPanelController.ScrollListener() {
				@Override
				public void onScroll(float offset, int position) {
					updatePanelTransition(LocalStoreActivity.this, hub, offset, position);
				}
			};
		}

		return hub;
	}

	public LocalStoreDetailedList attachDetailFilterPanel(LocalStoreDetailedList detailedList) {
		if (DeviceUtils.isTablet()) {
			detailedList.getFilterPanelController().scrollListener = new FilterPanelController.ScrollListener() {
				@Override
				public void onScroll(float offset, int position) {
					updatePanelTransition(LocalStoreActivity.this, detailedList, offset, position);
				}
			};
		}

		return detailedList;
	}

	/**
	 * Ignored unless the page is on top. The search view slides by offset, the title margin
	 * follows position+offset, and the navigation bar moves by 0.9×offset unless the overlay is
	 * showing.
	 */
	public static void updatePanelTransition(LocalStoreActivity activity, Object page, float offset, int position) {
		if (page != activity.getViewFlipper().getCurrentView()) {
			return;
		}

		if (activity.searchView != null) {
			activity.searchView.setTranslationX(offset);
		}

		// With d = position+offset and h = 44 dp, alpha = |d−h|/h for 0≤d≤h, else 1. At h = 132
		// px, d = 66 gives 0.5, d = 0 gives 1 and d = 132 gives 0.
		if (activity.catalogState.showSearch) {
			int toolbarHeight = DeviceUtils.dpToPx(44);
			activity.catalogState.toolbar.setHomeButtonAlpha(position + offset >= 0 && position + offset <= toolbarHeight ?
					1.0f * Math.abs(position + offset - toolbarHeight) / toolbarHeight : 1);
		}

		activity.catalogState.toolbar.setTitleLeftMargin(position + offset);
		if (activity.emptyView.getVisibility() == View.VISIBLE) {
			activity.navigationBar.setOffset(0);
		} else {
			activity.navigationBar.setOffset(0.9f * offset);
		}
	}

	/**
	 * Phone only, and only for the top page. A visible overlay forces an instant transition; the
	 * toolbar, search view and the page's filter panel move by offset, with 88 dp passed as both
	 * heights.
	 */
	public final void animatePageSwitch(Object page, boolean movingLeft, float offset) {
		Object currentPage = getViewFlipper().getCurrentView();
		if (DeviceUtils.isTablet() || page != currentPage) {
			return;
		}

		boolean instantTransition = true;

		// Animate when coming back to the page that was handled last
		if (!movingLeft && lastFilterTarget == page) {
			instantTransition = false;
		}

		lastFilterTarget = page;
		FilterPanelView targetPanel = null;
		if (page instanceof HubPage) {
			targetPanel = ((HubPage) page).getFilterPanelController().panelView;
		} else if (page instanceof LocalStoreDetailedListBase) {
			targetPanel = ((LocalStoreDetailedListBase) page).getFilterPanelController().panelView;
		}

		int heightInPixels = DeviceUtils.dpToPx(88);

		panelTransition.animate(
			instantTransition || emptyView.getVisibility() == View.VISIBLE,
				offset, heightInPixels, heightInPixels, null, catalogState.toolbar,
				searchView, targetPanel);
	}

	@Override
	public void refreshHubPages(HotSpotData data) {
		super.refreshHubPages(data);

		ViewFlipper viewFlipper = getViewFlipper();
		for (int i = 0; i < viewFlipper.getChildCount(); i++) {
			View page = viewFlipper.getChildAt(i);
			if (page instanceof HubPage) {
				((HubPage) page).refreshHotSpots();
			}
		}
	}

	@Override
	public void accept(List<Service> services) {
		super.accept(services);

		// Re-run loading services
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startServicesLoad();
			}
		});
	}

	// endregion

	// region AppComponent Realization

	@Override
	public void onResume() {
		super.onResume();

		// With no account, the start intent is launched, carrying this intent's extras and this
		// class name when extras exist, and the activity finishes; the rest of onResume still
		// runs.
		if (AppContainer.instance.getAccountsManager().getAccountCount() == 0) {
			Intent loginIntent = AppContainer.instance.getActivityHelper().getStartIntent();
			if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
				loginIntent.putExtras(getIntent().getExtras());
				loginIntent.putExtra("next_activity_class_name", LocalStoreActivity.class.getName());
			}
			startActivity(loginIntent);
			finish();
		}

		// A new opener is made on each resume, and the previous one is released unless it is the
		// same object. onPause clears it again.
		LocalStorePublicationOpener opener = new LocalStorePublicationOpener(this, this);
		PublicationOpener previousOpener = catalogState.publicationOpener;
		if (previousOpener != null && previousOpener != opener) {
			previousOpener.release();
		}
		catalogState.publicationOpener = opener;
		updateToolbar();

		// ServicesChangedEvent restarts the services load on the main thread. The subscription
		// goes into disposables, which onPause clears, so each resume holds one subscription.
		disposables.add(
			EventBus.Holder.INSTANCE.listen(ServicesChangedEvent.class)
			.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
			.subscribe(event -> startServicesLoad()));

		// Inaccessible pages are trimmed with the current state before the services load starts.
		trimPageStack();
		startServicesLoad();

		// Any earlier timer is cancelled before a new daemon timer with a 120000 ms period is
		// scheduled.
		if (reloadTimer != null) {
			reloadTimer.cancel();
		}

		reloadTimer = new Timer("Reload Catalog", true);
		reloadTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// Nothing to do on each tick
			}
		}, 120000, 120000);

		// Only a lone hub page is marked visible to the user.
		if (viewFlipper.getChildCount() == 1 && viewFlipper.getCurrentView() instanceof HubPage) {
			((HubPage)viewFlipper.getCurrentView()).setVisibleToUser(true);
		}

		refreshCurrentPage();
	}

	@Override
	public void onPause() {
		// Clears the opener, stops the timer and event subscriptions, tells every page it is
		// paused, and pauses the search view, all before the base onPause.
		catalogState.setPublicationOpener((PublicationOpener) null);

		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer = null;
		}

		disposables.clear();

		for (int i = 0; i < viewFlipper.getChildCount(); i++) {
			((LocalStorePage) viewFlipper.getChildAt(i)).onPaused();
		}

		if (searchView != null) {
			searchView.pause();
		}

		super.onPause();
	}

	@Override
	public void finish() {
		// Stops the timer, any catalog and services tasks, and the subscriptions, and clears the
		// opener before finishing; the tasks also check isFinishing themselves.
		if (reloadTimer != null) {
			reloadTimer.cancel();
			reloadTimer = null;
		}
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}

		disposables.clear();

		if (servicesTask != null) {
			servicesTask.cancel(true);
			servicesTask = null;
		}

		catalogState.setPublicationOpener((PublicationOpener) null);
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key opens a detailed list's view menu, anchored on the toolbar's more view.
		// Other pages and keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			View currentPage = viewFlipper.getCurrentView();
			if (currentPage instanceof LocalStoreDetailedList) {
				((LocalStoreDetailedList) currentPage).showViewMenu(catalogState.toolbar.getMoreView());
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent responseIntent) {
		super.onActivityResult(requestCode, responseCode, responseIntent);

		// Results go to the hot spot manager and the purchase controller after the base class has
		// handled them.
		AppContainer.instance.getHotSpotManager().onActivityResult(requestCode);
		AppContainer.instance.getPurchaseController().onActivityResult(requestCode, responseCode, responseIntent);
	}

	// endregion

	public static class CatalogLoadTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Deep-link values copied from the intent on the main thread; the background work only
		 * reads these fields.
		 */
		public final String issueCid;
		public final String countryCode;
		public final String regionName;
		public final String languageCode;
		public final String searchText;
		public final String categoryName;
		public final String publicationType;
		public final String[] sequence;
		public final NewspaperFilter initialFilter;
		/**
		 * Weak, so a finished activity can be collected while the task runs; both phases return
		 * early once it is gone.
		 */
		public WeakReference<LocalStoreActivity> activityRef;
		/**
		 * Pages to open in order, each one narrowing the previous. publications is set only when
		 * the accessible services hold exactly one publication.
		 */
		public List<NewspaperFilter> filters;
		public List<PublicationItem> publications;

		public CatalogLoadTask(LocalStoreActivity activity, Intent intent) {
			String issueCid = intent.getStringExtra("issue_cid");
			String countryCode = intent.getStringExtra("countrycode");
			String regionName = intent.getStringExtra("region");
			String languageCode = intent.getStringExtra("language_iso_code");
			String categoryName = intent.getStringExtra("category");
			String publicationType = intent.getStringExtra("publication_type");
			String searchText = intent.getStringExtra("search_text");
			NewspaperFilter initialFilter = intent.getExtras() != null ? intent.getExtras().getParcelable("filter") : null;
			String [] sequence = intent.getStringArrayExtra("sequence");

			this.issueCid = issueCid;
			this.countryCode = countryCode;
			this.regionName = regionName;
			this.languageCode = languageCode;
			this.searchText = searchText;
			this.categoryName = categoryName;
			this.publicationType = publicationType;
			this.sequence = sequence;
			this.initialFilter = initialFilter;
			this.filters = new ArrayList<>();
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public Void doInBackground(Void... voids) {
			// The work runs in three steps: a single-publication check, a chain of filters built
			// from the separate extras, and finally a parcelable filter that replaces the chain
			// when present.
			LocalStoreActivity activity = activityRef.get();
			if (activity == null) {
				return null;
			}

			List<Service> accessibleServices = activity.catalogState.getServices();

			if (!accessibleServices.isEmpty()) {
				// When exactly one publication is reachable it is loaded, so onPostExecute can
				// open it directly if no filter applies.
				if (AppContainer.instance.getCatalog().countPublications(accessibleServices) == 1) {
					NewspaperFilter filter = new NewspaperFilter();
					filter.services = activity.catalogState.getServices();
					publications = AppContainer.instance.getCatalog().getPublications(filter, null);
				}
			}

			// The chain is built only when at least one extra is non-empty.
			if (!TextUtils.isEmpty(issueCid) || !TextUtils.isEmpty(countryCode) || !TextUtils.isEmpty(regionName) || !TextUtils.isEmpty(languageCode) ||
				!TextUtils.isEmpty(searchText) || !TextUtils.isEmpty(categoryName) || !TextUtils.isEmpty(publicationType)) {
				// Fill filters list according to the order in sequence, if it is set.
				String[] order = sequence;
				// Without a sequence extra the default order is used. With one, only the keys it
				// lists are applied, in its order, and an unknown key adds nothing.
				if (order == null || order.length == 0) {
					order = new String[]{"issue_cid",
							"countrycode",
							"region",
							"language_iso_code",
							"category",
							"publication_type",
							"search_text"
					};
				}

				for (String property : order) {
					NewspaperFilter filter;
					// Each step starts from a copy of the last kept filter, so filters accumulate.
					// A country-then-category sequence yields a country page and then a
					// country-plus-category page; until one is kept, each step starts from a fresh
					// filter over the current services with default columns.
					if (filters.isEmpty()) {
						filter = new NewspaperFilter();
						filter.services = activity.catalogState.getServices();
						filter.columns = Columns.DEFAULT;
					} else {
						filter = (NewspaperFilter) filters.get(filters.size() - 1).clone();
					}

					boolean shouldAdd = false;

					// Each case sets its field, title and analytics path and decides shouldAdd; a
					// step with no match is skipped.
					switch (property) {
						case "issue_cid":
							filter.issueCid = issueCid;
							shouldAdd = !TextUtils.isEmpty(filter.issueCid);
							break;
						case "countrycode":
							if (!TextUtils.isEmpty(countryCode)) {
								// Country codes are trimmed and lowercased before the lookup. An
								// unknown code sets country to null, so the step is skipped.
								Country country = Country.findByIsoCode(countryCode.trim().toLowerCase());
								filter.country = country;

								if (filter.country != null) {
									filter.title = filter.country.countryName;
									filter.analyticsPath = "country." + filter.country.isoCode;
								}
							}

							shouldAdd = filter.country != null;
							break;
						case "region":
							if (!TextUtils.isEmpty(regionName)) {
								// Region options come from the catalog for the filter so far. If
								// there is exactly one, its own options are listed instead, and
								// the region is then matched by key, ignoring case.
								List<FilterOption> regionCandidates = AppContainer.instance.getCatalog().getOptions(filter, true);
								if (regionCandidates.size() == 1) {
									NewspaperFilter regionFilter = (NewspaperFilter) filter.clone();
									regionFilter.region = regionCandidates.get(0);
									regionCandidates = AppContainer.instance.getCatalog().getOptions(regionFilter, true);
								}

								for (FilterOption region : regionCandidates) {
									if (regionName.equalsIgnoreCase(region.key)
											|| regionName.equalsIgnoreCase(region.key)) {
										filter.region = region;

										filter.title = region.title;
										filter.analyticsPath = "region." + region.key;
										break;
									}
								}
							}

							shouldAdd = filter.region != null;
							break;
						case "language_iso_code":
							if (!TextUtils.isEmpty(languageCode)) {
								// The language is built from the trimmed code without any catalog
								// lookup.
								filter.language = new Language("", languageCode.trim());
								if (filter.language != null) {
									filter.title = filter.language.displayName;
									filter.analyticsPath = "language." + filter.language.code;
								}
							}

							shouldAdd = filter.language != null;
							break;
						case "category":
							if (!TextUtils.isEmpty(categoryName)) {
								// Categories are listed from a fresh, unfiltered NewspaperFilter
								// rather than the chained one, and matched by key, ignoring case.
								List<FilterOption> categoryCandidates = AppContainer.instance.getCatalog().getOptions(new NewspaperFilter(), false);
								for (FilterOption category : categoryCandidates) {
									if (categoryName.equalsIgnoreCase(category.key)
											|| categoryName.equalsIgnoreCase(category.key)) {
										filter.category = category;

										filter.title = category.title;
										filter.analyticsPath = "category." + category.key;
										break;
									}
								}
							}

							shouldAdd = filter.category != null;
							break;
						case "publication_type":
							if (!TextUtils.isEmpty(publicationType)) {
								// Only the magazines and newspapers values are recognised,
								// ignoring case; any other value breaks out with shouldAdd still
								// false.
								if (publicationType.equalsIgnoreCase("magazines")) {
									filter.setPublicationType(com.evsanor.pressreader.android.core.catalog.Publication.Type.Magazine);
									filter.title = AppContainer.instance.getContext().getString(R.string.magazines);
									filter.analyticsPath = "magazines";
								} else if (publicationType.equalsIgnoreCase("newspapers")) {
									filter.setPublicationType(com.evsanor.pressreader.android.core.catalog.Publication.Type.Newspaper);
									filter.title = AppContainer.instance.getContext().getString(R.string.newspapers);
									filter.analyticsPath = "newspapers";
								} else {
									break;
								}

								shouldAdd = true;
							}
							break;
						case "search_text":
							filter.searchText = searchText;

							shouldAdd = !TextUtils.isEmpty(filter.searchText);
							break;
					}

					// A step is kept only if the catalog finds at least one publication for it, so
					// a valid but empty combination opens no page.
					if (shouldAdd) {
						if (!AppContainer.instance.getCatalog().findPublications(filter).isEmpty()) {
							filters.add(filter);
						}
					}
				}
			}

			// A parcelable filter takes precedence: it discards the chain and is kept only if it
			// matches publications.
			if (initialFilter != null) {
				filters.clear();
				if (!AppContainer.instance.getCatalog().findPublications(initialFilter).isEmpty()) {
					filters.add(initialFilter);
				}
			}

			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			// Skipped if cancelled or the activity is gone or finishing. The overlay is hidden in
			// the finally block even if opening throws.
			if (isCancelled() || activityRef.get() == null || activityRef.get().isFinishing()) {
				return;
			}

			LocalStoreActivity activity = activityRef.get();
			try {
				if (!filters.isEmpty()) {
					for (NewspaperFilter filter : filters) {
						if (!TextUtils.isEmpty(filter.searchText)) {
							SearchView searchView = activity.getSearchView();
							if (searchView != null) {
								// The listener is detached while the text is set, so it does not
								// react to that text; a fresh listener is attached afterwards.
								searchView.setOnQueryTextListener(null);
								searchView.setQuery(filter.searchText, false);
								searchView.setIconified(false);
								searchView.clearFocus();
								searchView.setOnQueryTextListener(activity.new SearchQueryListener());
							}
						}

						// A filter naming an issue opens that issue through the current opener and
						// pushes no page; any other filter goes through onFilterSelected,
						// including its one-second debounce.
						if (!TextUtils.isEmpty(filter.issueCid)) {
							if (activity.catalogState.publicationOpener != null) {
								activity.catalogState.publicationOpener.openIssue(filter, filter.issueCid, null);
							}
						} else {
							activity.onFilterSelected(filter);
						}
					}
				} else if (activity.hasSingleResult(publications)) {
					if (activity.catalogState.publicationOpener != null) {
						// initialFilter is null unless the intent carried one; it is passed along
						// with the single publication.
						activity.catalogState.publicationOpener.openPublication(initialFilter, publications.get(0));
					}
				}
			} finally {
				activity.setEmptyVisibility(View.GONE);
			}
		}
	}

	/**
	 * Polls the service manager in the background, then works out access, trial and catalog state.
	 * onPostExecute applies the results to the shared context, rebuilds the page stack and shows
	 * or hides the overlay.
	 */
	public static class ServicesLoadTask extends AsyncTask<Void, Void, Boolean> {

		public WeakReference<LocalStoreActivity> activityRef;
		/**
		 * Computed in the background and read only by onPostExecute on the main thread.
		 */
		public List<PublicationItem> recentPublications = new ArrayList<>();
		public List<Service> services = new ArrayList<>();
		/**
		 * True when hot spot data is available or any service has an active trial.
		 */
		public boolean hasAccessibleService;
		public boolean hasTrialService;
		/**
		 * True when any service's catalog is still updating; selects the loading message and
		 * spinner when nothing is loaded.
		 */
		public boolean hasLoadingPublications;

		public ServicesLoadTask(LocalStoreActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public Boolean doInBackground(Void... voids) {
			// The loop runs at most 100 passes (i from 0 to 9900 in steps of 100), so with no
			// services it gives up after about 10 s of sleeps and falls through with an empty
			// list.
			boolean loaded = false;

			// Wait until there are some services loaded
			for (long i = 0; i < 10000; i += 100) {
				// Going offline ends the task with false, keeping the last polled list, which is
				// empty on the first pass.
				if (!DeviceUtils.isOnline()) {
					return false;
				}

				services = AppContainer.instance.getServiceManager().getServices(true);
				if (!services.isEmpty()) {
					break;
				}

				// An interrupt, such as one from cancel(true), is only logged; the cancellation
				// check below then ends the loop.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (this.isCancelled() || activityRef.get() == null || activityRef.get().isFinishing()) {
					return false;
				}
			}

			if (!services.isEmpty()) {
				// Available hot spot data alone counts as an accessible service, even without a
				// trial.
				if (AppContainer.instance.getHotSpotManager().currentData.isAvailable()) {
					hasAccessibleService = true;
				}

				for (Service service : services) {
					// The service's own trial info is preferred, with a derived one as fallback.
					// The first active trial sets both flags and stops the scan.
					TrialInfo trialInfo = service.trialInfo;
					if (trialInfo == null) {
						trialInfo = DeviceUtils.getTrialInfo(service);
					}

					if (trialInfo != null && trialInfo.active) {
						hasAccessibleService = true;
						hasTrialService = true;
						break;
					}
				}

				// Recent publications are fetched with only two columns; loaded is true when the
				// services hold any publication at all.
				if (!this.isCancelled()) {
					NewspaperFilter filter = new NewspaperFilter();
					filter.mode = NewspaperFilter.Mode.Recently;
					filter.services = services;
					filter.columns = new String[] { "cid", "date_latest" };

					recentPublications = AppContainer.instance.getCatalog().getPublications(filter, null);
					loaded = AppContainer.instance.getCatalog().countPublications(services) > 0;

					// Stops at the first service whose catalog is still updating, or as soon as
					// the task is cancelled.
					for (Service service : services) {
						if (this.isCancelled()) {
							break;
						}

						CatalogInfo descriptor = CatalogInfoProvider.get(service);
						if (descriptor != null && descriptor.updating) {
							hasLoadingPublications = true;
							break;
						}
					}
				}
			}

			return loaded;
		}

		@Override
		public void onPostExecute(Boolean loaded) {
			LocalStoreActivity activity = activityRef.get();
			if (isCancelled() || activity == null || activity.isFinishing()) {
				return;
			}

			// The state key is read before and after the shared context is updated; a difference
			// means services or access changed.
			String prevState = activity.catalogState.getStateKey();
			activity.catalogState.setRecentPublications(recentPublications);
			activity.catalogState.setServices(services, hasAccessibleService);
			activity.catalogState.setTrialAvailable(hasTrialService);

			boolean isStateChanged = !prevState.equals(activity.catalogState.getStateKey());
			boolean hasServices = !activity.catalogState.getServices().isEmpty();
			// Every hub page is told that services changed. A hub not at index 0, or a detailed
			// list flagged reloadOnServicesChange, empties the whole flipper, and a flagged list
			// also ends the scan.
			if (hasServices) {
				int i;
				boolean clearedContainer = false;

				// Finds all hub pages
				for (i = 0; i < activity.viewFlipper.getChildCount(); i++) {
					if (activity.viewFlipper.getChildAt(i) instanceof HubPage) {
						if (i != 0) {
							clearedContainer = true;
						}

						((HubPage) activity.viewFlipper.getChildAt(i)).onServicesChanged();
					}

					// A detailed page flagged for reset also forces a clean
					if (activity.viewFlipper.getChildAt(i) instanceof LocalStoreDetailedList
							&& ((LocalStoreDetailedList) activity.viewFlipper.getChildAt(i)).getState().reloadOnServicesChange) {
						clearedContainer = true;
						break;
					}
				}

				// If clearedContainer is true than will clean the container.
				if (clearedContainer) {
					// Removing every page lets the hub be recreated at index 0 below.
					while (activity.viewFlipper.getChildCount() > 0) {
						activity.viewFlipper.removeViewAt(0);
					}
				}

				Bundle intentExtras = activity.getIntent().getExtras();

				// The hub page is created at index 0 when missing, unless the intent sets
				// skip_hub_page to true.
				if (!activity.catalogState.getServices().isEmpty()) {
					// The intent may ask to skip the hub page
					if(intentExtras != null){
						if(!activity.getIntent().getExtras().getBoolean("skip_hub_page", false)){
							if (activity.viewFlipper.getChildCount() == 0
									|| !(activity.viewFlipper.getChildAt(0) instanceof HubPage)) {
								activity.hubPage = activity.createHubPage();
								activity.viewFlipper.addView((View)activity.hubPage, 0);
							}
						}
					}else{
						if (activity.viewFlipper.getChildCount() == 0
								|| !(activity.viewFlipper.getChildAt(0) instanceof HubPage)) {
							activity.hubPage = activity.createHubPage();
							activity.viewFlipper.addView((View)activity.hubPage, 0);
						}
					}

					// Subscriptions reload in the background on the first services result and
					// whenever the state key changes.
					if (isStateChanged || !activity.subscriptionsLoaded) {
						activity.subscriptionsLoaded = true;
						TaskRunner.shared.run(new SubscriptionsReloader(this, "Subscription.loadSubscriptionsFromServer"));
					}
				}

				activity.updateToolbar();
			}

			// Once a catalog is loaded and the state has changed, the stack is trimmed of pages
			// that are no longer accessible.
			if (isStateChanged && loaded && !activity.catalogState.getServices().isEmpty()) {
				activity.trimPageStack();
			}

			// With a catalog, the overlay hides and loadCatalog follows. Otherwise the overlay
			// shows a loading message and spinner while a catalog updates, else a nothing-found
			// message; with no services for an existing account it shows a connection error
			// without the spinner.
			if (loaded) {
				activity.setEmptyVisibility(View.GONE);
				activity.loadCatalog();
			} else {
				activity.setEmptyVisibility(View.VISIBLE);
				activity.emptyHintView.setText(hasLoadingPublications ? R.string.loading_publications
						: R.string.local_store_nothing_found);
				activity.statusProgress.setVisibility(hasLoadingPublications ?
						View.VISIBLE : View.INVISIBLE);

				if (services.isEmpty() && AppContainer.instance.getAccountsManager().getAccountCount() > 0) {
					activity.emptyHintView.setText(R.string.error_connection);
					activity.statusProgress.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Inner class, so it works on this activity's flipper and state; each trimmed query becomes an
	 * all-mode filter over the current services.
	 */
	public class SearchQueryListener extends SearchView.QueryListener {

		@Override
		public boolean onQueryChanged(String query) {
			// Trimmed first, so " news" followed by "news" counts as the same query and the second
			// one is ignored.
			query = query.trim();
			if (lastQuery.equals(query)) {
				return true;
			}

			lastQuery = query;

			NewspaperFilter filter = new NewspaperFilter(NewspaperFilter.Mode.All, 0);
			filter.services = catalogState.getServices();
			filter.searchText = query;

			// Clearing the text with exactly two pages, the top one a search result, returns to
			// the hub instead of searching. Tablets clear search focus 200 ms after popping;
			// phones pop only while search is active, with searchEnabled off so clearSearchFocus
			// does nothing.
			if (TextUtils.isEmpty(filter.searchText) && viewFlipper.getChildCount() == 2) {
				if (DeviceUtils.isTablet()) {
					if (viewFlipper.getCurrentView() instanceof LocalStoreDetailedList) {
						LocalStoreDetailedList currentPage = (LocalStoreDetailedList) viewFlipper.getCurrentView();
						if (allowsSearchFromPage() && currentPage.getState().filter.isSearch()) {
							popAllPages();
							// The shared main-thread handler is created on first use.
							if (MainThreadHandler.handler == null) {
								MainThreadHandler.handler = new Handler(Looper.getMainLooper());
							}
							MainThreadHandler.handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									clearSearchFocus();
								}
							}, 200);
							return true;
						}
					}
				} else {
					if (searchView.isActive() && viewFlipper.getCurrentView() instanceof LocalStoreDetailedList) {
						LocalStoreDetailedList currentPage = (LocalStoreDetailedList) viewFlipper.getCurrentView();
						if (allowsSearchFromPage() && currentPage.getState().filter.isSearch()) {
							// Forbid search while we are closing screens
							searchEnabled = false;

							try {
								popAllPages();
							} finally {
								searchEnabled = true;
							}

							return true;
						}
					}
				}
			}

			Object currentPage = viewFlipper.getCurrentView();

			// On the hub, or with no page, a non-empty query opens a new search page. On a
			// detailed list the text, empty or not, is passed to that page; other pages ignore it.
			if (currentPage == null || currentPage instanceof HubPage) {
				if (!TextUtils.isEmpty(filter.searchText)) {
					onFilterSelected(filter);
				}
			} else if (currentPage instanceof LocalStoreDetailedList) {
				((LocalStoreDetailedList) currentPage).setSearchText(filter.searchText);
			}

			// The keyboard is hidden only after a non-empty query.
			if (!TextUtils.isEmpty(query)) {
				SearchView searchView = getSearchView();
				if (searchView != null) {
					searchView.hideKeyboard();
				}
			}

			return true;
		}

		@Override
		public boolean onQuerySubmitted(String query) {
			// A submit takes the same path as a change, so submitting unchanged text is dropped by
			// the lastQuery check.
			onQueryChanged(query);
			return true;
		}
	}
}
