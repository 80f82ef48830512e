/*
 * A RelativeLayout that inflates the filter panel layout into itself and keeps references to its
 * header, view switcher, two lists and the second list's title. FilterPanelController sizes, shows
 * and hides these views through the getters.
 */
package com.evsanor.pressreader.android.localstore;

import com.evsanor.arkansas.android.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

public class FilterPanelView extends RelativeLayout {

    public View header;
    public ViewSwitcher switcher;
    public ListLayoutRecyclerView listLayout;
    public ListLayoutRecyclerView listLayout2;
    public TextView list2Title;

    public FilterPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as parent so the layout's views become its children; the lookups
        // below depend on that, and an id absent from the layout leaves its field null.
        LayoutInflater.from(context).inflate(R.layout.filter_panel_view, this);
        header = findViewById(R.id.header);
        switcher = findViewById(R.id.switcher);
        listLayout = findViewById(R.id.list);
        listLayout2 = findViewById(R.id.list2);
        list2Title = findViewById(R.id.list2Title);
    }

    public TextView getList2Title() {
        return list2Title;
    }

    /**
     * FilterPanelController calls this from showHeader; only the header view changes.
     */
    public void setHeaderVisibility(int vis) {
        header.setVisibility(vis);
    }

    public ListLayoutRecyclerView getListLayout() {
        return listLayout;
    }

    public ListLayoutRecyclerView getListLayout2() {
        return listLayout2;
    }

    public ViewSwitcher getSwitcher() {
        return switcher;
    }
}
