package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The popup article's scroll view: besides scrolling it tells its listener how far the reader
 * pulled past either end, so a popup can follow the pull.
 */
public class ParallaxOverScrollView extends ScrollView {

    /** Optional: a popup that ignores pulls passes an empty listener. */
    public interface OverScrollListener {
        default void onOverScroll(int deltaY) {
        }
    }

    private OverScrollListener listener;

    public ParallaxOverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    public void setListener(OverScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean past = (scrollY + deltaY < 0) || (scrollY + deltaY > scrollRangeY);
        if (past && isTouchEvent && listener != null) {
            listener.onOverScroll(deltaY);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
