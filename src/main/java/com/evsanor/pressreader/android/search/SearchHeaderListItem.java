package com.evsanor.pressreader.android.search;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * Section title row of the search popup's list. The click listener of the list skips rows of
 * this type, so it only differs from a plain row in look.
 */
public class SearchHeaderListItem extends SearchListItem {

    public SearchHeaderListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
        setMinimumHeight(0);
    }
}
