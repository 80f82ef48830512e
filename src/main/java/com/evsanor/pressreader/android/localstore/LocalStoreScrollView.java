/*
 * A ScrollView that reports scroll positions to an optional listener only when the position
 * actually changes, keeps the last position in public fields, and never intercepts multi-touch
 * gestures.
 */
package com.evsanor.pressreader.android.localstore;

import app.core.common.base.widget.ScrollSupport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LocalStoreScrollView extends ScrollView {
    
    public ScrollSupport.ScrollListener scrollListener;
    
    public int scrollX;
    public int scrollY;

    public LocalStoreScrollView(Context context) {
        super(context);
    }
    
    public LocalStoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public LocalStoreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Sends the stored position again, for example after a listener is attached.
     */
    public void notifyScrollListener() {
        if (scrollListener != null) {
            scrollListener.onScrolled(this, scrollX, scrollY);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With more than one pointer the gesture is left to the children; errors from the base
        // class are swallowed and treated as not intercepting.
        if (ev.getPointerCount() > 1) {
            return false;
        } else {
            try {
                return super.onInterceptTouchEvent(ev);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
        }
    }
    
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        
        // Compares against the previous position before storing it, so repeated positions are not
        // reported.
        if (scrollListener != null && (scrollX != l || scrollY != t)) {
            scrollListener.onScrolled(this, l, t);
        }

        scrollX = l;
        scrollY = t;
    }
    
    public void setScrollListener(ScrollSupport.ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }


    /** Back to the first list, as after the store's content is rebuilt. */
    public void scrollToStart() {
        // Only the vertical position is reset; the change goes through onScrollChanged, so the
        // listener hears it.
        scrollTo(getScrollX(), 0);
    }
}
