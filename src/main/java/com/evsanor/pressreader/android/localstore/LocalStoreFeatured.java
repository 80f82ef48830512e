/*
 * Featured page layout: it inflates four lists, hides the filter and grid lists on phones, and on
 * phones can advance the top carousel every 6 seconds. Each tick smooth-scrolls so the last
 * visible child lands centered. A tick is skipped when the adapter is missing or has fewer than
 * two items, when the top list was touched within the last 6 seconds, or when the view is
 * translated down more than 15dp. setActive starts or stops the timer, and detaching clears it.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.base.core.common.services.logging.AppLogger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class LocalStoreFeatured extends LinearLayout {
  public ListLayoutRecyclerView topView;
  public ListLayoutRecyclerView filterView;
  public ListLayoutRecyclerView gridView;
  public ListLayoutRecyclerView gridBottomView;

  /**
   * Holds at most the one interval subscription, since each start clears it first.
   */
  public final CompositeDisposable autoScrollSubscriptions;
  /**
   * Updated on every touch the top list intercepts; returning false leaves scrolling to the list.
   */
  public long lastTouchTime;

  public LocalStoreFeatured(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    autoScrollSubscriptions = new CompositeDisposable();

    LayoutInflater.from(context).inflate(R.layout.local_store_featured, this);

    topView = findViewById(R.id.top);
    filterView = findViewById(R.id.filter);
    gridView = findViewById(R.id.grid);
    gridBottomView = findViewById(R.id.gridBottom);


    filterView.getCurrentList().setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    if (!DeviceUtils.isTablet()) {
      filterView.setVisibility(GONE);
      gridView.setVisibility(GONE);
    }

    topView.getCurrentList().addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
      @Override
      public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        lastTouchTime = System.currentTimeMillis();
        return false;
      }
    });
  }

  /**
   * Clearing first keeps repeated calls from stacking timers; false, or a tablet, just stops it.
   */
  public void startAutoScroll(boolean autoScrollEnable) {
    autoScrollSubscriptions.clear();
    if (!DeviceUtils.isTablet() && autoScrollEnable) {
      // An error is logged with this class's tag and ends the timer until startAutoScroll is
      // called again.
      autoScrollSubscriptions
              .add(
                      io.reactivex.Observable.interval(6 * 1000, 6 * 1000, TimeUnit.MILLISECONDS)
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(tick -> {
                                final RecyclerView localStoreFeaturedTopRecyclerView = topView.getCurrentList();

                                final RecyclerView.Adapter adapter = localStoreFeaturedTopRecyclerView.getAdapter();
                                if (adapter == null || adapter.getItemCount() <= 1) {
                                  return;
                                }

                                // skip while the user recently touched the carousel
                                if (Math.abs(System.currentTimeMillis() - lastTouchTime) <= 6 * 1000) {
                                  return;
                                }

                                // Skipped while the view is translated down more than 15dp.
                                if (getTranslationY() > DeviceUtils.dpToPx(15)) {
                                  return;
                                }

                                final View targetView = localStoreFeaturedTopRecyclerView.getChildAt(localStoreFeaturedTopRecyclerView.getChildCount() - 1);
                                if (targetView != null) {
                                  // Scrolls by the child's left minus half the free width: a
                                  // 1080px list with an 800px child at left 900 scrolls by 900 -
                                  // 140 = 760, centering it.
                                  final int computeHorizontalScrollOffset = targetView.getLeft() - (localStoreFeaturedTopRecyclerView.getWidth() - targetView.getWidth()) / 2;
                                  localStoreFeaturedTopRecyclerView.smoothScrollBy(computeHorizontalScrollOffset, 0);
                                }
                              }, error -> AppLogger.instance.error("LocalStoreFeatured", error)));
    }
  }

  /** The featured strip moves on its own only while its page is shown. */
  public void setActive(boolean active) {
    startAutoScroll(active);
  }

  public ListLayoutRecyclerView getTopView() {
    return topView;
  }

  public ListLayoutRecyclerView getFilterView() {
    return filterView;
  }

  public ListLayoutRecyclerView getGridView() {
    return gridView;
  }

  @Override
  public void onDetachedFromWindow() {
    // Stops the carousel timer so it no longer ticks after detach.
    autoScrollSubscriptions.clear();
    super.onDetachedFromWindow();
  }

  public ListLayoutRecyclerView getGridBottomView() {
    return gridBottomView;
  }
}
