package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One text row of the search popup's list (history, suggestion, hot spot, link rows).
 * Built in code: the rows are created with a null AttributeSet by their binders.
 */
public class SearchListItem extends LinearLayout {

    public final TextView txtTitle;

    // The link rows ("advanced search", "clear history") restyle the same title view under this name.
    public final TextView titleView;

    public SearchListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        setPadding(padding, 0, padding, 0);
        setMinimumHeight(dp(48));
        txtTitle = new TextView(context);
        titleView = txtTitle;
        addView(txtTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
