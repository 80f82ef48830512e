/*
 * Builds a vertical two-line row in code, with the title above the description and both at full
 * width. The getters hand the two text views to the binder that fills them.
 */
package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A publication row of the search popup's list: the title and, below it, the issue date
 * (hidden by the binder for undated entries).
 */
public class SearchSourcesViewHolder extends LinearLayout {

    private final TextView txtTitle;
    private final TextView txtDescription;

    public SearchSourcesViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp in pixels, with half of it above and below; at density 3 that is 48 px at the sides
        // and 24 px at top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding / 2, padding, padding / 2);
        txtTitle = new TextView(context);
        txtDescription = new TextView(context);
        // The order of these two calls puts the title above the description.
        addView(txtTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(txtDescription, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public TextView getTxtDescription() {
        return txtDescription;
    }
}
