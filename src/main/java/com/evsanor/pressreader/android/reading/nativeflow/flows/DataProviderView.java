package com.evsanor.pressreader.android.reading.nativeflow.flows;

import app.client.core.main.reading.flow.ui.ArticleSource;
import app.client.core.main.reading.flow.ui.adapters.FlowAdapter;
import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.client.core.main.reading.flow.host.SmartFlowHost;
import app.client.core.main.reading.model.FlowTypes;
import com.evsanor.arkansas.android.R;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

/**
 * Flow list for whatever view type is passed in. The home icon is shown only when showHome is set,
 * and search and menu are hidden.
 */
public class DataProviderView extends FlowBlockListView {
    public DataProviderView(NativeSmartFlow nativeSmartFlow, FlowTypes.ViewType viewType, SmartFlowHost smartFlowHost, g.a.a_2 emptyViewCallback, ArticleSource articleSource, boolean showHome) {
        super(nativeSmartFlow, viewType, smartFlowHost, emptyViewCallback, articleSource);

        homeIcon.setVisibility(showHome ? VISIBLE : GONE);

        searchView.setVisibility(GONE);
        menuIcon.setVisibility(GONE);
        View icons = toolbar.findViewById(R.id.iconsWithSearch);
        // The right padding of the icon container is zeroed after search and menu are hidden.
        icons.setPadding(icons.getPaddingLeft(), icons.getPaddingTop(), 0, icons.getPaddingBottom());
    }

    @Override
    public void bindDataSource(FlowDataSource dataSource) {
        // Each bind builds a fresh adapter rather than reusing the previous one.
        adapter = new FlowAdapter(dataSource, navigator, languageInfo, flowHost, mode);
        setToolbarTitle(dataSource.getTitle(), null);

        recyclerView.setAdapter(adapter);
    }
}
