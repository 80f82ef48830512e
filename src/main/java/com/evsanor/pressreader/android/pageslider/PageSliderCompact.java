package com.evsanor.pressreader.android.pageslider;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The page strip of the page-view toolbar. The toolbar tells it when the reader's position
 * changed; it follows the bound issue's current page.
 */
public class PageSliderCompact extends PageSliderView {

    public PageSliderCompact(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updatePosition() {
        if (state.source != null) {
            setCurrentPage(state.source.pageNumber);
        }
    }
}
