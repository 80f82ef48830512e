/*
 * Slides a filter panel horizontally over a secondary list on tablet layouts by setting its
 * translationX between -width (hidden) and 0 (open). Drag deltas go through scrollBy, which clamps
 * and applies them at once; snapTo settles the panel open or closed, either directly or by posting
 * a delayed message that scrollHandler turns into an ObjectAnimator run. Every position change
 * passes through MyAnimation.setScrollX, which also reports it to the ScrollListener.
 * updateVisibility shows or hides the lists from adapter counts and the two flags, and tells the
 * secondary list's adapter how much width the panel covers.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;
import app.di2.AppContainer;
import app.shared.common.base.localstore.ListAdapter;
import app.shared.common.base.localstore.PanelConfig;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

public class FilterPanelController {

    /**
     * Message code for a delayed snap; the message's obj carries the target translation as an
     * Integer.
     */
    private static final int SCROLL_STOP_MSG = 10000;
    public final Handler scrollHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // A running animation is cancelled first so the new one starts from the panel's
            // current translation.
            if (msg.what == SCROLL_STOP_MSG) {
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                    scrollAnimator = null;
                }
                final float scrollX = panelView.getTranslationX();
                Integer x = (Integer) msg.obj;
                if (secondaryList != null) {
                    RecyclerView.ViewHolder secondaryFirstVh = secondaryList.getCurrentList().findViewHolderForAdapterPosition(0);
                    // If the secondary list's first item starts within the panel width plus 20dp,
                    // the target becomes 0; e.g. with width 300 and dpToPx(20) returning 40, an
                    // item at left 320 forces the panel open.
                    if (secondaryFirstVh != null && secondaryFirstVh.itemView.getLeft() >= 0 && secondaryFirstVh.itemView.getLeft() <= panelConfig.width + DeviceUtils.dpToPx(20)) {
                        // if near close to being fully visible on panel keep panel in fully visible state
                        x = 0;
                    }
                }

                // Already at the target: no animation is started.
                if (x.floatValue() != scrollX) {
                    // The animator finds setScrollX on MyAnimation through the "scrollX" name by
                    // reflection; @Keep keeps that class from being removed or renamed in shrunk
                    // builds.
                    scrollAnimator = ObjectAnimator.ofFloat(animation, "scrollX", scrollX, x);
                    scrollAnimator.setDuration(400).setInterpolator(new DecelerateInterpolator());
                    scrollAnimator.start();
                }
            }
            // Every message, including SCROLL_STOP_MSG, still goes through the normal dispatch.
            super.dispatchMessage(msg);
        }
    };

    public FilterPanelView panelView;
    // The store list's name of the same panel.
    public final FilterPanelView view;
    public ListLayoutRecyclerView secondaryList;

    public final PanelConfig panelConfig;
    public ObjectAnimator scrollAnimator;
    public boolean headerVisible;
    public boolean listEnabled = true;
    /**
     * Single target for the animator and for direct moves, so all translation changes notify the
     * listener the same way.
     */
    public final MyAnimation animation = new MyAnimation();

    public ScrollListener scrollListener;

    public interface ScrollListener {
        void onScroll(float scrollX, int maxWidth);
    }

    @Keep
    public class MyAnimation {
        public void setScrollX(float value) {
            panelView.setTranslationX(value);
            if (scrollListener != null) {
                scrollListener.onScroll(value, panelConfig.width);
            }
        }
    }

    public FilterPanelController(FilterPanelView panelView,
                                 PanelConfig panelConfig,
                                 ListLayoutRecyclerView secondaryList) {
        this.panelView = panelView;
        this.view = panelView;
        this.panelConfig = panelConfig;
        this.secondaryList = secondaryList;
        // On tablets the panel gets the configured width with left padding equal to the navigation
        // bar width, and its list takes the remainder; e.g. width 400 and bar 80 give a list of
        // 320.
        if (DeviceUtils.isTabletLayout()) {
            this.panelView.getLayoutParams().width = panelConfig.width;
            this.panelView.setPadding(AppContainer.instance.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width), 0, 0, 0);
            this.panelView.getListLayout().getCurrentList().getLayoutParams().width = panelConfig.width - AppContainer.instance.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);

            this.panelView.getListLayout().setVisibility(View.VISIBLE);
            this.panelView.getListLayout2().setVisibility(View.VISIBLE);
        }
    }

    /** Opens the panel (tablets: slid out over the list's start). */
    public void show() {
        snapTo(0, true, false);
    }

    /** The panel's lists changed: its visibility follows. */
    public void update() {
        updateVisibility();
    }

    public void showHeader() {
        headerVisible = true;
        this.panelView.setHeaderVisibility(View.VISIBLE);
    }

    public void cancelAnimation() {
        scrollHandler.removeMessages(SCROLL_STOP_MSG);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
    }

    public void onHidden() {
    }

    /** Opens the panel at once (tablets only, as snapTo). */
    public void expand() {
        snapTo(0, true, false);
    }

    /** After a size change: stops a running snap and fits the panel to the new width. */
    public void reset() {
        updateLayout();
        updateVisibility();
    }

    public ListLayoutRecyclerView getListLayout() {
        return panelView.getListLayout();
    }

    public boolean isOpen() {
        // Counts as open while any part shows: with width 300, a translation of -299 is open and
        // -300 is not.
        return panelView.getTranslationX() > -panelConfig.width;
    }

    public void updateLayout() {
        // Stops a pending or running snap before any resize.
        cancelAnimation();
        if (DeviceUtils.isTabletLayout()) {
            // Resizes only when the configured width differs from the current one; padding and
            // list visibility are left as the constructor set them.
            if (panelConfig.width != panelView.getLayoutParams().width) {
                panelView.getLayoutParams().width = panelConfig.width;
                panelView.getListLayout().getCurrentList().getLayoutParams().width = panelConfig.width - AppContainer.instance.getAppContext().getResources().getDimensionPixelOffset(R.dimen.navigation_bar_width);
            }
        }
    }

    public void updateVisibility() {
        RecyclerView.Adapter adapter = panelView.getListLayout().getAdapter();
        // Without an adapter nothing changes, including the secondary list's content width.
        if (adapter == null) {
            return;
        }

        // Reads as (!headerVisible && empty) || !listEnabled: the list hides when empty with no
        // header, or whenever listing is disabled.
        panelView.getListLayout().setVisibility(!headerVisible && adapter.getItemCount() == 0 || !listEnabled ? View.GONE : View.VISIBLE);
        if (secondaryList != null) {
            RecyclerView.Adapter adapter2 = secondaryList.getAdapter();
            // The secondary adapter, cast to ListAdapter, gets the panel width as content width
            // only on tablets with the list enabled, otherwise 0.
            if (adapter2 != null) {
                ((ListAdapter)adapter2).setContentWidth(DeviceUtils.isTabletLayout() && listEnabled ? panelConfig.width : 0);
            }
        }

        if (!DeviceUtils.isTabletLayout()) {
            // On phones the whole panel shows only when the list has items, whatever the header
            // state.
            panelView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void scrollBy(float X) {
        float translation = panelView.getTranslationX() + X;
        // Clamps to [-width, 0]; e.g. width 300, translation -50 and X -400 give -450, applied as
        // -300.
        float scrollX = Math.max(Math.min(0, translation), -panelConfig.width);
        animation.setScrollX(scrollX);
    }

    public void snapTo(int delay, boolean open, boolean animated) {
        // Phones have no sliding panel, so snapping does nothing.
        if (!DeviceUtils.isTabletLayout()) {
            return;
        }

        cancelAnimation();

        float scrollX = panelView.getTranslationX();
        // Acts when forced open and not already at 0, or when the panel is partly out; a fully
        // open or fully hidden panel with open false is left alone.
        if ((open && scrollX != 0) || (scrollX < 0 && panelConfig.width + scrollX > 0)) {
            // when not forced open, snap to whichever state is nearer
            boolean hide = false;
            if (!open) {
                // Hides when at most half the panel shows: with width 300, scrollX -160 leaves 140
                // visible and hides to -300, while -140 leaves 160 and opens to 0.
                hide = !(panelConfig.width + scrollX > panelConfig.width / 2f);
            }

            int end = hide ? -panelConfig.width : 0;
            if (animated) {
                // The delay is in milliseconds; end is boxed as an Integer, which scrollHandler
                // casts back.
                scrollHandler.sendMessageDelayed(Message.obtain(scrollHandler,
                        FilterPanelController.SCROLL_STOP_MSG, end), delay);
            } else {
                animation.setScrollX(end);
            }
        }
    }

}
