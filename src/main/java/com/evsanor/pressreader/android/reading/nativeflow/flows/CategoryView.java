/*
 * Shows a flow list with search and menu hidden, fed by a data source the caller passes to
 * bindDataSource.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import layout.ArticlePreviewLayoutManager;
import cards.ArticleCardBinder;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.client.core.main.reading.flow.sources.FlowDataSource;
import app.main.shared.core.reading.flow.control.FlowController;
import com.reader.app.core.flow.ui.mode.FlowMode;
import com.evsanor.arkansas.android.R;

import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

public class CategoryView extends FlowBlockListView {
    public CategoryView(NativeSmartFlow nativeSmartFlow, FlowController smartFlowHost, ArticleCardBinder emptyViewCallback, ArticlePreviewLayoutManager articleSource) {
        // Runs in bookmarks mode with the bookmarks title until bindDataSource replaces the title
        // with the data source's own.
        super(nativeSmartFlow, FlowMode.Bookmarks, smartFlowHost, emptyViewCallback, articleSource);

        setTitle(getContext().getString(R.string.bookmarks));

        searchView.setVisibility(GONE);
        menuIcon.setVisibility(GONE);
    }

    @Override
    public void bindDataSource(FlowDataSource dataSource) {
        adapter = new FlowAdapter(dataSource, navigator, languageInfo, flowHost, mode);
        setToolbarTitle(dataSource.getTitle(), null);

        recyclerView.setAdapter(adapter);
    }
}
