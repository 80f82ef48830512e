/*
 * Shows a flow list for whatever mode and data source the caller passes, with search and menu
 * hidden and the home icon controlled by showHome.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import layout.ArticlePreviewLayoutManager;
import cards.ArticleCardBinder;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.main.shared.core.reading.flow.control.FlowController;
import com.reader.app.core.flow.ui.mode.FlowMode;
import com.evsanor.arkansas.android.R;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

public class DataProviderView extends FlowBlockListView {
    public DataProviderView(NativeSmartFlow nativeSmartFlow, FlowMode viewType, FlowController smartFlowHost, ArticleCardBinder emptyViewCallback, ArticlePreviewLayoutManager articleSource, boolean showHome) {
        super(nativeSmartFlow, viewType, smartFlowHost, emptyViewCallback, articleSource);

        homeIcon.setVisibility(showHome ? VISIBLE : GONE);

        searchView.setVisibility(GONE);
        menuIcon.setVisibility(GONE);
        View icons = toolbar.findViewById(R.id.iconsWithSearch);
        // Sets only the right padding of the icon group to zero and keeps the left, top and bottom
        // padding.
        icons.setPadding(icons.getPaddingLeft(), icons.getPaddingTop(), 0, icons.getPaddingBottom());
    }

    @Override
    public void bindDataSource(FlowDataSource dataSource) {
        adapter = new FlowAdapter(dataSource, navigator, languageInfo, flowHost, mode);
        setToolbarTitle(dataSource.getTitle(), null);

        recyclerView.setAdapter(adapter);
    }
}
