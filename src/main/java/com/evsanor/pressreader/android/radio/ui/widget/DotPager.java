package com.evsanor.pressreader.android.radio.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The radio's row of page dots. The renderer adds one indicator per page of a section; the
 * current item's dot is drawn selected.
 */
public class DotPager extends LinearLayout {

    private List<View> indicators = new ArrayList<>();
    private int currentItem = -1;

    public DotPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<View> getIndicators() {
        return indicators;
    }

    public void setIndicators(List<View> indicators) {
        this.indicators = indicators;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the dot at the index; an index outside the dots leaves none selected. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        for (int i = 0; i < indicators.size(); i++) {
            indicators.get(i).setSelected(i == currentItem);
        }
    }
}
