package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the store and library pages: a list of covers whose adapter is made by a factory, so
 * the page can rebuild a row's content when the catalogue changes.
 */
public class ListLayoutRecyclerView extends LinearLayout {

    /** Makes the row's adapter; called again on every reload of the row. */
    public abstract static class AdapterFactory {
        public abstract RecyclerView.Adapter createAdapter();
    }

    public final RecyclerView list;

    public ListLayoutRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        list = new RecyclerView(context);
        // A row scrolls sideways unless its page gives it another layout manager.
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public RecyclerView getCurrentList() {
        return list;
    }

    public RecyclerView.Adapter getAdapter() {
        return list.getAdapter();
    }
}
