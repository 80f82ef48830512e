/*
 * Base layout for the local-store and library list pages. The constructor wires a list, a grid
 * layout manager with item offsets, a filter panel controller, and listeners for size changes,
 * touches and view-mode events on the shared RxBus. A mode change is sent through postViewMode and
 * comes back through the bus subscription, which applies it only when the event's ViewType matches
 * this page, so every live page of that type switches together. On tablets the list runs
 * horizontally and ScrollHandler turns its scroll deltas into filter-panel movement. On phones it
 * runs vertically and the deltas go to pageState's scroll listener. pageState must be assigned
 * before toolbar or phone-scroll methods run, since they dereference it.
 */
package com.evsanor.pressreader.android.localstore;

import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.PageState;
import app.shared.common.base.localstore.PanelConfig;
import app.shared.common.base.localstore.TitledView;
import app.shared.common.base.localstore.ViewMode;
import app.shared.common.base.localstore.FilterAdapter;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.common.rx.RxBus;
import app.client.android.base.core.DeviceUtils;
import app.di2.AppContainer;
import app.core.base.common.menu.ActionDialog;
import app.core.common.base.widget.ScrollSupport;
import app.core.base.common.menu.items.ActionItem;
import app.core.base.common.menu.items.ActionListAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.search.SearchView;
import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;
import com.evsanor.pressreader.android.view.NavigationBarLayout;
import com.evsanor.pressreader.android.view.RecyclerViewEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class LocalStoreDetailedListBase extends LinearLayout {

  /**
   * Tells which kind of page a ViewModeEvent targets; the bus handler compares it with
   * getViewType().
   */
  public enum ViewType {LocalStore, MyLibrary}

  /**
   * Bus message pairing a chosen mode with the page type it applies to; built by postViewMode and
   * consumed by the constructor's subscription.
   */
  public static class ViewModeEvent {
    public final ViewMode mode;
    public final ViewType type;

    public ViewModeEvent(ViewMode mode, ViewType type) {
      this.mode = mode;
      this.type = type;
    }
  }

  /**
   * Supplies the toolbar, navigation bar and scroll listener this page reports to;
   * getLocalStoreToolbar, onScrolled and adjustScrollOffset read it without checking it for null.
   */
  public PageState pageState;

  /**
   * A single subscription held for subclasses; disposeSubscription disposes it if still live and
   * then nulls it, including on detach.
   */
  public Disposable disposable;
  /**
   * The view-mode menu currently open, if any; showViewMenu replaces it and dismissPopupMenu
   * dismisses and clears it.
   */
  public ActionDialog popupMenu;
  /**
   * Starts from createDefaultViewMode and later changes only when a matching ViewModeEvent
   * arrives; span count, item offsets and gallery mode all read it.
   */
  public ViewMode viewMode;
  /**
   * Margins, spacing and span counts, recomputed from this view's size in the layout-change
   * listener.
   */
  public final PanelConfig layoutMetrics;
  public final ListLayoutRecyclerView listView;
  public final FilterPanelController filterPanel;
  public boolean detached;
  /**
   * Holds the RxBus subscription; cleared on detach so a detached page stops reacting to mode
   * events.
   */
  public final CompositeDisposable disposables = new CompositeDisposable();
  /**
   * Padding of the carousel shadow drawable, used for newsstand offsets and as the gallery-mode
   * padding.
   */
  public final Rect carouselShadow;

  public abstract SearchView getSearchView();

  public abstract void initViews();

  public abstract void setupViews();

  public abstract String getTitle();

  public abstract ViewFlipper getActivityViewFlipper();

  public abstract void populateViewMenu(List<ActionItem> items, final ActionDialog dialog);

  public abstract ViewMode createDefaultViewMode();

  public abstract void applyViewMode(ViewMode viewMode);

  public abstract void setFiltersVisible(boolean value);

  public abstract ViewType getViewType();

  public LocalStoreDetailedListBase(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    // Runs first because the lookups below need the subclass's children with ids ls and
    // filterPanel; note that subclass fields with initializers are not yet set while these
    // abstract calls run.
    initViews();

    // Must be set before updateGalleryMode and the span-count updates below read it.
    viewMode = createDefaultViewMode();

    carouselShadow = ScrollSupport.getPadding(getResources().getDrawable(R.drawable.carousel_shadow));

    listView = findViewById(R.id.ls);
    // Starts with one span; the layout-change listener sets the real count once the view has a
    // size.
    LinearLayoutManager layoutManager = new DetailedLayoutManager(getContext(), 1);
    // Tablets scroll horizontally and phones vertically; ScrollHandler and GridItemDecoration
    // branch on the same device test.
    layoutManager.setOrientation(!DeviceUtils.isTablet() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
    listView.getCurrentList().setLayoutManager(layoutManager);
    listView.getCurrentList().addItemDecoration(new GridItemDecoration());

    layoutMetrics = new PanelConfig(getContext(), false);
    FilterPanelView filterPanelView = findViewById(R.id.filterPanel);
    filterPanel = new FilterPanelController(filterPanelView, layoutMetrics, listView);

    ListLayoutRecyclerView filterView = filterPanel.panelView.getListLayout2();
    // The second list's title is shown while the filter adapter has items and made invisible,
    // keeping its space, when it has none.
    filterView.setAdapter(new FilterAdapter(getContext()) {
      @Override
      public void onItemsChanged() {
        filterPanel.panelView.getList2Title().setVisibility(getItemCount() > 0 ? VISIBLE : INVISIBLE);
      }
    });
    // Hidden until the adapter first reports items.
    filterPanel.panelView.getList2Title().setVisibility(INVISIBLE);
    filterPanel.panelView.getList2Title().setText(R.string.sorry_no_more_filters);

    Rect shadowRect = ScrollSupport.getPadding(getResources().getDrawable(R.drawable.issue_shadow));

    // Applies gallery mode for the default mode; the bus handler repeats this after each mode
    // change.
    updateGalleryMode();

    // On tablets only the bottom padding changes, to 44dp; left, top and right padding stay as
    // they are.
    if (DeviceUtils.isTablet()) {
      int decreaseMultiplier = layoutMetrics.horizontalSpacing - shadowRect.left;
      int decreaseSize = Math.max(0, decreaseMultiplier);

      LinearLayout view = listView;
      int left = view.getPaddingLeft();
      int top = listView.getPaddingTop();
      int right = listView.getPaddingRight();
      int bottom = DeviceUtils.dpToPx(44);
      view.setPadding(left, top, right, bottom);
    } else {
      int decreaseMultiplier = layoutMetrics.horizontalSpacing - shadowRect.left;
      int decreaseSize = Math.max(0, decreaseMultiplier);
    }
    // Tablets get an 8dp top margin, a filter-panel visibility refresh on list callbacks and a
    // 44dp extra view in the list; phones instead lay the filter list out horizontally.
    if (DeviceUtils.isTablet()) {
      ((ViewGroup.MarginLayoutParams) listView.getLayoutParams()).topMargin = DeviceUtils.dpToPx(8);
      filterPanel.getListLayout().setListener(() -> filterPanel.updateVisibility());

      View filterGap = new View(getContext(), null);
      listView.addExtraView(filterGap);
      filterGap.getLayoutParams().height = DeviceUtils.dpToPx(44);
    } else {
      filterPanel.getListLayout().getCurrentList()
              .setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    // Only size changes count: height and width are compared as top-bottom and left-right against
    // the old ones, so a move without resizing returns early.
    addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
      boolean changed = top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight;
      if (!changed) {
        return;
      }

      // On tablets 88dp, the 44dp used above for the bottom padding and the gap view taken twice,
      // comes off the height; at density 2 a 1000px-tall view yields h = 824.
      int offset = 0;
      if (DeviceUtils.isTablet()) {
        offset += DeviceUtils.dpToPx(44) * 2;
      }

      final int w = right - left;
      final int h = bottom - top - offset;
      // A zero or negative size skips the update. The scroll listener comes off first so the
      // relayout and scrollToTop below don't push deltas into the filter panel; it is re-added
      // 200ms later.
      if (w > 0 && h > 0) {
        listView.getCurrentList().removeOnScrollListener(scrollListener);

        // Deferred with post so the metrics update and the relayouts it triggers run after the
        // current layout pass instead of inside it.
        post(() -> {
          if (filterPanel != null) {
            filterPanel.cancelAnimation();
          }

          // The new metrics come first because the span count, the tablet left margin and the
          // filter layout below are all read from them.
          layoutMetrics.update(w, h, PanelConfig.defaults());
          if (DeviceUtils.isTablet()) {
            ((ViewGroup.MarginLayoutParams) listView.getStateParent().getLayoutParams()).leftMargin =
                    layoutMetrics.leftMargin;
          }
          ((DetailedLayoutManager) listView.getCurrentList().getLayoutManager()).setSpanCount(layoutMetrics.getSpanCount(viewMode));

          filterPanel.updateLayout();
          // Filters are hidden, the list goes back to its start and the toolbar title is realigned
          // to the new leftMargin.
          setFiltersVisible(false);
          scrollToTop();
          updateToolbarTitleMargin();

          if (filterPanel != null && filterPanel.getListLayout().getAdapter() != null) {
            filterPanel.getListLayout().getAdapter().notifyDataSetChanged();
          }

          // Removing before adding keeps exactly one registration even if another resize ran
          // meanwhile; the panel then snaps to progress 0.
          postDelayed(() -> {
            listView.getCurrentList().removeOnScrollListener(scrollListener);
            listView.getCurrentList().addOnScrollListener(scrollListener);
            filterPanel.snapTo(0, true, false);
          }, 200);
        });
      }
    });

    // touching is true from any event until up or cancel, letting ScrollHandler tell finger drags
    // from flings; on release the panel snaps (tablets only). Returning false leaves the event to
    // the list.
    listView.getCurrentList().setOnTouchListener((view, event) -> {
      touching = true;
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          touching = false;
          scrollListener.snapFilterPanel(100, false, true);
          break;
      }
      return false;
    });

    // Handled on the main thread. It acts only when the event's type is this page's and its mode
    // differs from the current one, so repeats of the current mode do nothing.
    disposables.add(RxBus.instance.events
            .ofType(ViewModeEvent.class)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(event -> {
              if (getViewType().equals(event.type) && !viewMode.equals(event.mode)) {
                viewMode = event.mode;
                applyViewMode(viewMode);
                ((DetailedLayoutManager) listView.getCurrentList().getLayoutManager()).setSpanCount(layoutMetrics.getSpanCount(viewMode));
                updateGalleryMode();
                setFiltersVisible(false);
                scrollToTop();
                scrollListener.snapFilterPanel(0, true, false);
              }
            }));

  }

  /**
   * Does not set viewMode itself; the change reaches this view, and every other page of its type,
   * through the bus subscription.
   */
  public final void postViewMode(final ViewMode viewMode) {
    RxBus.instance.events.onNext(new ViewModeEvent(viewMode, getViewType()));
  }

  /**
   * Adds a header item, then one checkable item per mode, checked where it equals viewMode: four
   * modes on tablets, only List and Grid on phones. Each choice dismisses the dialog before
   * posting.
   */
  public void addViewOptions(List<ActionItem> items, final ActionDialog dialog) {
    items.add(new ActionItem(1, 0, getContext().getString(R.string.view), null, null));
    if (DeviceUtils.isTablet()) {
      items.add(new ActionItem(0, R.drawable.am_view_list, getContext().getString(R.string.list), null, ViewMode.List.equals(viewMode), (v, item, position) -> {
        dialog.dismiss();
        postViewMode(ViewMode.List);
      }));
      items.add(new ActionItem(0, R.drawable.am_view_smallgrid, getContext().getString(R.string.small_grid), null, ViewMode.GridSmall.equals(viewMode), (v, item, position) -> {
        dialog.dismiss();
        postViewMode(ViewMode.GridSmall);
      }));
      items.add(new ActionItem(0, R.drawable.am_view_grid, getContext().getString(R.string.grid), null, ViewMode.Grid.equals(viewMode), (v, item, position) -> {
        dialog.dismiss();
        postViewMode(ViewMode.Grid);
      }));
      items.add(new ActionItem(0, R.drawable.am_view_newsstand, getContext().getString(R.string.newsstand), null, ViewMode.Newsstand.equals(viewMode), (v, item, position) -> {
        dialog.dismiss();
        postViewMode(ViewMode.Newsstand);
      }));
    } else {
      items.add(new ActionItem(0, R.drawable.am_view_list, getContext().getString(R.string.list), null, ViewMode.List.equals(viewMode), (v, item, position) -> {
        dialog.dismiss();
        postViewMode(ViewMode.List);
      }));
      items.add(new ActionItem(0, R.drawable.am_view_grid, getContext().getString(R.string.grid), null, ViewMode.Grid.equals(viewMode), (v, item, position) -> {
        dialog.dismiss();
        postViewMode(ViewMode.Grid);
      }));
    }
  }

  /**
   * On down or up while this view lacks focus and the search view is expanded, the search
   * collapses, this view takes focus and the event is consumed so children never see it; other
   * events pass through.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    final int action = ev.getAction();
    if (action == MotionEvent.ACTION_DOWN
            || action == MotionEvent.ACTION_UP) {
      if (!hasFocus()) {
        SearchView searchView = getSearchView();
        if (searchView != null && searchView.isExpanded()) {
          searchView.collapse();
          requestFocus();
          return true;
        }
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  public void snapFilterPanelToStart() {
    scrollListener.snapFilterPanel(0, true, true);
  }

  /**
   * Kept as one instance because the constructor removes and re-adds this same object as a scroll
   * listener.
   */
  public final ScrollHandler scrollListener = new ScrollHandler();

  /**
   * Written by the list's touch listener, read in onScrolled.
   */
  public boolean touching;

  /**
   * Computes per-item offsets from the adapter position, the span count and the orientation of the
   * list's layout manager.
   */
  public class GridItemDecoration extends RecyclerView.ItemDecoration {
    public final Rect shadowRect;

    GridItemDecoration() {
      // Reads the issue shadow padding through the app-wide context rather than this view's
      // resources.
      shadowRect = ScrollSupport.getPadding(AppContainer.instance.getContext().getResources().getDrawable(R.drawable.issue_shadow));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
      final int absolutePosition = params.getViewAdapterPosition();
      final int itemCount = listView.getAdapter().getItemCount();
      final GridLayoutManager layoutManager = (GridLayoutManager) listView.getCurrentList().getLayoutManager();
      final ListAdapter adapter = (ListAdapter) listView.getAdapter();
      final int gridColumns = ((GridLayoutManager) adapter.recyclerView.getLayoutManager()).getSpanCount();
      final int orientation = ((GridLayoutManager) adapter.recyclerView.getLayoutManager()).getOrientation();

      // Vertical: first column means position % columns == 0 (3 spans: 0, 3, 6). Horizontal: it
      // means position / columns == 0, i.e. the first three items.
      boolean firstColumn = orientation == GridLayoutManager.VERTICAL ?
              absolutePosition % gridColumns == 0 : (absolutePosition / gridColumns) == 0;
      boolean lastColumn = adapter.isLastColumn(absolutePosition);

      // With 3 spans and 10 items, positions 0 to 2 are the first row and 7 to 9 the last, since 7
      // + 3 >= 10.
      boolean firstRow = absolutePosition < layoutManager.getSpanCount();
      boolean lastRow = (absolutePosition + layoutManager.getSpanCount()) >= itemCount;

      // Reset because RecyclerView reuses outRect between items.
      outRect.set(0, 0, 0, 0);

      if (DeviceUtils.isTablet()) {
        // Tablets: the last column gets 20dp on the right.
        if (lastColumn) {
          outRect.right = DeviceUtils.dpToPx(20);
        }

        // The first column is pushed by the adapter's startOffset plus 36dp minus the left shadow
        // padding; for example startOffset 0, density 2 and a 6px shadow give 72 - 6 = 66px.
        if (firstColumn) {
          int left = ((ListAdapter) listView.getAdapter()).startOffset;

          if (DeviceUtils.isTablet()) {
            if (ViewMode.Newsstand.equals(viewMode)) {
              left += DeviceUtils.dpToPx(36) - carouselShadow.left;
            } else {
              left += DeviceUtils.dpToPx(36) - shadowRect.left;
            }
          }
          outRect.left = left;
        }

        // In Newsstand every column after the first gets a negative left offset equal to the
        // overlap's magnitude plus both carousel shadow sides, so neighbouring items overlap.
        if (!viewMode.equals(ViewMode.List)) {
          if (viewMode.equals(ViewMode.Newsstand)) {
            if (!firstColumn) {
              outRect.left = -(Math.abs(ListAdapter.itemOverlap) + carouselShadow.left + carouselShadow.right);
            }
          }
        }
      } else {
        // Phones: list items get a 1dp top gap; in Grid the first column is inset by
        // horizontalSpacing minus the shadow's left padding. The first row then also gets
        // getPhoneTopMargin.
        if (viewMode.equals(ViewMode.List)) {
          outRect.top = DeviceUtils.dpToPx(1);
        } else if (viewMode.equals(ViewMode.Grid)) {
          if (firstColumn) {
            outRect.left = layoutMetrics.horizontalSpacing - shadowRect.left;
          }
        }

        if (firstRow) {
          outRect.top += getPhoneTopMargin();
        }
      }
    }
  }

  /**
   * Adds nothing here; overriding it pushes the first row down on phones.
   */
  public int getPhoneTopMargin() {
    return 0;
  }

  /**
   * Order: the filter panel hears it is hidden, the subclass rebuilds its views, then the toolbar
   * title margin is realigned.
   */
  public void refresh() {
    filterPanel.onHidden();
    setupViews();
    updateToolbarTitleMargin();
  }

  /**
   * The bus subscription ends first. The adapter is taken off the list before its release, the
   * list is released and the subscription disposed before the superclass detaches.
   */
  @Override
  public void onDetachedFromWindow() {
    disposables.clear();

    ListAdapter adapter = (ListAdapter) listView.getAdapter();
    if (adapter != null) {
      listView.setAdapter(null);
      adapter.release();
    }
    detached = true;
    listView.release();
    disposeSubscription();
    super.onDetachedFromWindow();
  }

  /**
   * Records each scroll delta and decides whether it moves the filter panel on tablets or goes to
   * the page's scroll listener on phones.
   */
  public class ScrollHandler extends RecyclerView.OnScrollListener {
    public int scrollDx;
    public int scrollDy;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      scrollDx = dx;
      scrollDy = dy;

      boolean shouldScrollAfter;
      int firstVisibleRow;
      // Despite the name, this is the pixel scroll offset along the list's axis.
      if (DeviceUtils.isTablet()) {
        firstVisibleRow = listView.getCurrentList().computeHorizontalScrollOffset();
      } else {
        firstVisibleRow = listView.getCurrentList().computeVerticalScrollOffset();
      }

      // Tablets: within leftMargin + 100dp of the start every delta passes. Beyond it, a backward
      // delta is held back when snapping is disabled or a finger is down.
      if (DeviceUtils.isTablet()) {
        int hiddenPart = layoutMetrics.leftMargin;
        if (firstVisibleRow > hiddenPart + DeviceUtils.dpToPx(100)) {
          boolean active = !AppContainer.instance.getSettings().snapEnabled || touching;

          // scrolling back keeps the filter panel in place unless it is open
          shouldScrollAfter = !(dx < 0 && active) || (filterPanel != null && filterPanel.isOpen());
        } else {
          shouldScrollAfter = true;
        }
      } else {
        // Phones: a delta passes when within 200dp of the top, when no finger is down or when not
        // scrolling up; an expanded navigation bar lets every delta pass.
        shouldScrollAfter = firstVisibleRow <= DeviceUtils.dpToPx(200) || !touching || dy >= 0;
        NavigationBarLayout nav = pageState.navigationBar;
        if (nav != null && nav.isExpanded()) {
          shouldScrollAfter = true;
        }
      }


      // On tablets the panel first snaps with progress 300, then the recorded delta is applied.
      if (shouldScrollAfter) {
        if (DeviceUtils.isTablet()) {
          filterPanel.snapTo(300, false, true);
        }
        adjustScrollOffset();
      }
    }

    /**
     * Tablets move the filter panel by -0.8 times dx. Phones hand dy to pageState's scroll
     * listener. Both reset the delta afterwards so a repeat call through applyScrollOffset adds
     * nothing.
     */
    public void adjustScrollOffset() {
      if (DeviceUtils.isTablet()) {
        final RecyclerView.Adapter adapter = listView.getAdapter();
        if (adapter != null && adapter.getItemCount() < 100) {
          int width = 0;
          // Takes the width of the first laid-out child with a positive width as the item width.
          for (int i = 0; i < listView.getCurrentList().getChildCount(); i++) {
            final View child = listView.getCurrentList().getChildAt(i);
            if (child != null && child.getWidth() > 0) {
              width = child.getWidth();
              break;
            }

          }

          // Under 100 items the movement is cancelled for short content: 13 items, 2 spans and
          // 200px items give 13 / 2 * 200 = 1200, and a 1100px list cancels since 1200 <= 1300.
          // Three or fewer items, or no measured child, always cancel.
          if (adapter.getItemCount() > 2 && width > 0) {
            final int totalWidth = adapter.getItemCount() /
                    ((DetailedLayoutManager) listView.getCurrentList()
                            .getLayoutManager())
                            .getSpanCount() *
                    width;
            if (totalWidth <= listView.getWidth() + width) {
              scrollDx = 0;
            }
          } else {
            scrollDx = 0;
          }
        }
        if (filterPanel != null) {
          filterPanel.scrollBy(-(scrollDx * 0.8f));
        }
        scrollDx = 0;
      } else {
        final ScrollSupport.ScrollListener scrollListener = pageState.scrollListener;
        if (scrollListener != null) {
          scrollListener.onScroll(LocalStoreDetailedListBase.this, 0, scrollDy);
        }
        scrollDy = 0;
      }
    }

    /**
     * Has no effect on phones.
     */
    public final void snapFilterPanel(int normalizedProgress, boolean needAdjustScrollDistance, boolean snapToEnds) {
      if (DeviceUtils.isTablet()) {
        filterPanel.snapTo(normalizedProgress, needAdjustScrollDistance, snapToEnds);
      }
    }
  }

  /**
   * Adds nothing to its superclass, but the casts in this class expect the list's layout manager
   * to be this type.
   */
  public class DetailedLayoutManager extends LocalStoreGridLayoutManager {
    public DetailedLayoutManager(Context context, int spanCount) {
      super(context, spanCount);
    }
  }

  public FilterPanelController getFilterPanelController() {
    return filterPanel;
  }

  public void applyScrollOffset() {
    scrollListener.adjustScrollOffset();
  }

  /**
   * Can be called repeatedly: it disposes only a live subscription and always clears the field.
   */
  public void disposeSubscription() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    disposable = null;
  }

  public void dismissPopupMenu() {
    if (popupMenu != null) {
      popupMenu.dismiss();
      popupMenu = null;
    }
  }

  // The store list's name of the same.
  public void dismissPopup() {
    dismissPopupMenu();
  }

  /** The page came back on top: its scroll and filter panel rest where they should. */
  public void settleScroll() {
    scrollListener.snapFilterPanel(0, true, false);
    applyScrollOffset();
  }

  /** The toolbar's home button on a list: its filter panel is built again and shown from its start. */
  public void refreshFilterPanel() {
    setupViews();
    snapFilterPanelToStart();
  }

  /** The empty hint and the toolbar titles follow the page's content. */
  public void updateViewState() {
    RecyclerView.Adapter adapter = listView.getAdapter();
    listView.setEmptyHintVisible(adapter != null && adapter.getItemCount() == 0);
    updateToolbarTitles();
  }

  /** Fetches the page's content again; the pages that load from the catalogue say how. */
  public void loadResults() {
    setFiltersVisible(true);
  }

  /** Whether the services the page lists from are still there; false: the page can no longer be shown. */
  public boolean validateServices() {
    return true;
  }

  /** A pull to refresh ended. */
  public void onRefresh() {
  }

  // LocalStorePage: a list page stays reachable while its services do.
  public boolean isAccessible() {
    return validateServices();
  }

  /**
   * Titles are rebuilt before the scroll and filter panel settle.
   */
  public void onActivated() {
    updateToolbarTitles();
    settleScroll();
  }

  public void onPaused() {
    dismissPopupMenu();
  }

  /**
   * Tablets only. It jumps to position 0 only when the first visible item is 0 or 1, so a list
   * scrolled further on keeps its place.
   */
  public void scrollToTop() {
    if (!DeviceUtils.isTablet()) {
      return;
    }

    final RecyclerView.Adapter adapter = listView.getAdapter();
    if (adapter == null) {
      return;
    }
    if (adapter.getItemCount() > 0) {
      final LocalStoreDetailedListBase.DetailedLayoutManager layoutManager = (LocalStoreDetailedListBase.DetailedLayoutManager) listView.getCurrentList().getLayoutManager();
      if (layoutManager.findFirstVisibleItemPosition() <= 1) {
        listView.getCurrentList().scrollToPosition(0);
      }
    }
  }

  /**
   * Aligns the tablet toolbar title with the list's left margin from layoutMetrics.
   */
  public void updateToolbarTitleMargin() {
    if (DeviceUtils.isTablet()) {
      getLocalStoreToolbar().setTitleLeftMargin(layoutMetrics.leftMargin);
    }
  }

  /**
   * Gallery mode is on only in Newsstand and uses the carousel shadow's right padding.
   */
  public void updateGalleryMode() {
    ((RecyclerViewEx) listView.getCurrentList()).setGalleryMode(viewMode.equals(ViewMode.Newsstand), carouselShadow.right);
  }

  /**
   * Any open menu is dismissed first; the subclass fills the items, for example through
   * addViewOptions.
   */
  public void showViewMenu(View view) {
    if (popupMenu != null) {
      popupMenu.dismiss();
      popupMenu = null;
    }
    popupMenu = ActionDialog.create(getContext());

    ArrayList<ActionItem> items = new ArrayList<>();
    populateViewMenu(items, popupMenu);

    popupMenu.setAdapter(new ActionListAdapter(getContext(), items));
    popupMenu.anchorView = view;
    popupMenu.show();
  }

  /**
   * The toolbar's second state flag is true when the flipper holds more than one page. Tablets
   * show a clickable trail of every page title; phones show only the current page's title,
   * centered.
   */
  public void updateToolbarTitles() {
    ViewFlipper flipper = getActivityViewFlipper();

    getLocalStoreToolbar().setState(false, flipper.getChildCount() > 1);
    if (DeviceUtils.isTablet()) {
      getLocalStoreToolbar().clearTitleViews();

      TypedValue typedValue = new TypedValue();
      int bgResId = 0;
      // Falls back to resource id 0, no background, when the theme lacks the attribute.
      if (getContext().getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true)) {
        bgResId = typedValue.resourceId;
      }

      // i indexes the flipper's children and c counts titles shown, so separators go only before
      // the second and later shown titles: titles A, empty, B give A / B.
      for (int i = 0, c = 0; i < flipper.getChildCount(); i++) {
        String title = titleOf(flipper.getChildAt(i));
        if (!TextUtils.isEmpty(title)) {
          if (c > 0) {
            TextView tv = new TextView(getContext());
            tv.setText(" / ");
            tv.setTextColor(getResources().getColor(R.color.grey_dark));
            tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tv.setGravity(Gravity.CENTER);

            getLocalStoreToolbar().addTitleView(tv);
          }
          c++;

          TextView tv = new TextView(getContext());
          tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
          tv.setBackgroundResource(bgResId);
          tv.setGravity(Gravity.CENTER);
          tv.setTextAppearance(getContext(), R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
          // The last page's title gets a fixed colour distinct from the black used for earlier
          // ones.
          tv.setTextColor(i == flipper.getChildCount() - 1 ?
                  Color.parseColor("#A8A8A8") : getResources().getColor(R.color.black));
          tv.setPadding(
                  getResources().getDimensionPixelOffset(R.dimen.default_padding),
                  0,
                  getResources().getDimensionPixelOffset(R.dimen.default_padding),
                  0);
          tv.setTypeface(tv.getTypeface(), Typeface.NORMAL);
          tv.setTextSize(12);
          tv.setText(title.toUpperCase());
          // The tag is the flipper index i, not c, so skipped empty titles don't shift the page
          // passed to selectPage.
          tv.setTag(i);
          tv.setOnClickListener(v -> selectPage((Integer) v.getTag()));

          getLocalStoreToolbar().addTitleView(tv);
        }
      }
    } else {
      getLocalStoreToolbar().clearTitleViews();
      getLocalStoreToolbar().setCenterTitle(
              titleOf(getActivityViewFlipper().getCurrentView()));
    }
  }

  public LocalStoreToolBar getLocalStoreToolbar() {
    return pageState.toolbar;
  }

  /**
   * Every flipper child must be one of these two types; any other view makes this throw.
   */
  public String titleOf(View view) {
    if (view instanceof LocalStoreDetailedListBase) {
      return ((LocalStoreDetailedListBase) view).getTitle();
    } else if (view instanceof TitledView) {
      return ((TitledView) view).getTitle();
    } else {
      throw new RuntimeException("Not implemented");
    }
  }

  /**
   * Receives the flipper child index of the tapped title.
   */
  public abstract void selectPage(int page);

}
