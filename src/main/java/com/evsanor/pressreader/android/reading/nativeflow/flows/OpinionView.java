/*
 * Shows a flow of opinion pieces: bindOpinions wraps the response and its service in an
 * OpinionSource and installs a new adapter over it. It also makes the toolbar background
 * transparent and removes the list's padding.
 */
package com.evsanor.pressreader.android.reading.nativeflow.flows;

import navigation.ActivityHelper;
import app.reader.client.core.AppComponent;
import com.evsanor.arkansas.android.R;
import app.main.shared.core.reading.flow.control.FlowController;
import layout.ArticlePreviewLayoutManager;
import app.main.shared.core.reading.flow.list.adapter.FlowAdapter;
import app.main.shared.core.reading.flow.source.OpinionSource;
import com.reader.app.core.flow.ui.mode.FlowMode;
import cards.ArticleCardBinder;
import app.client.core.main.opinions.OpinionResponse;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.NativeSmartFlow;

public class OpinionView extends FlowBlockListView {
    public OpinionView(NativeSmartFlow hostNavigator, FlowController flowController,
                       ArticleCardBinder onFocusChangeListener,
                       ArticlePreviewLayoutManager flowMode) {
        super(hostNavigator, FlowMode.Opinion, flowController, onFocusChangeListener, flowMode);
    }

    public void bindOpinions(Service service, OpinionResponse opinions) {
        toolbar.setBackgroundResource(R.color.transparent);
        // Padding is set to zero on all four sides.
        recyclerView.setPadding(0, 0, 0, 0);


        OpinionSource opinionSource = new OpinionSource(opinions, service);

        // Uses the five-argument adapter constructor, without the flag and callback that the home
        // and issue views pass.
        adapter = new FlowAdapter(opinionSource,
                navigator, languageInfo, flowHost, mode);
        recyclerView.setAdapter(adapter);

        // This cast throws a ClassCastException unless the hosting activity implements
        // AppComponent.
        AppComponent appComponent = (AppComponent) ActivityHelper.getActivity(getContext());
    }

    // The host flow's name for it.
    public void load(Service service, OpinionResponse opinion) {
        bindOpinions(service, opinion);
    }
}
