/*
 * Horizontal scroll view that forwards scroll changes to an optional listener and remembers the
 * last position so it can be reported again on demand. It does not intercept multi-finger gestures
 * and does not pass focus on to its children.
 */
package com.evsanor.pressreader.android.localstore;

import app.core.common.base.widget.ScrollSupport;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class LocalStoreHorizontalScrollView extends HorizontalScrollView {

    public int lastScrollX;
    public int lastScrollY;
    public ScrollSupport.ScrollListener scrollListener;

    public LocalStoreHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSmoothScrollingEnabled(true);
    }

    /**
     * Re-sends the last position recorded by onScrollChanged, even if it has not changed since.
     */
    public void notifyScrollListener() {
        if (scrollListener != null) {
            scrollListener.onScrolled(this, lastScrollX, lastScrollY);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With two or more pointers the view never intercepts, so the gesture stays with the
        // children.
        if (ev.getPointerCount() > 1) {
            return false;
        }
        // If the base handling throws, the error is printed and the view does not intercept.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // Returning false means a focus request on this view never moves focus into a child.
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Reports only when the position differs from the last recorded one. Because both start at
        // 0, a first change to (0, 0) is not reported.
        if (scrollListener != null && (lastScrollX != l || lastScrollY != t)) {
            scrollListener.onScrolled(this, l, t);
        }

        lastScrollX = l;
        lastScrollY = t;
    }

    public void setScrollListener(ScrollSupport.ScrollListener listener) {
        scrollListener = listener;
    }

    /** Back to the first list, as after the store's content is rebuilt. */
    public void scrollToStart() {
        scrollTo(0, getScrollY());
    }
}
