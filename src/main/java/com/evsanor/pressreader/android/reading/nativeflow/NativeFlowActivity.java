package com.evsanor.pressreader.android.reading.nativeflow;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.reading.smartflow.ArticleHtmlWebViewRoot;
import com.reader.app.core.flow.FlowConfig;
import com.reader.app.core.flow.ui.mode.FlowMode;

import app.reader.client.core.AppComponent;

/**
 * The native flow's host, started by intent with the older Newsfeed's extras: "mode" (a FlowMode
 * name, TopNews when none), "profileId" with "bookmarkId" (a profile, whatever the mode) and
 * "articleId" (where the home feed starts); Opinion mode opens the opinion editor. Its views take the screen for an AppComponent.
 */
public class NativeFlowActivity extends AppComponent {
    public NativeSmartFlow flow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_flow);
        flow = findViewById(R.id.native_flow);
        // Back past the flow's first view closes the window.
        flow.setListener(new ArticleHtmlWebViewRoot.SmartFlowListener() {
            @Override
            public void onClosed() {
                finish();
            }
        });
        Intent intent = getIntent();
        FlowMode mode = intent.hasExtra("mode") ? FlowMode.valueOf(intent.getStringExtra("mode")) : FlowMode.TopNews;
        String profileId = intent.getStringExtra("profileId");
        if (!TextUtils.isEmpty(profileId)) {
            mode = FlowMode.Profile;
        }
        FlowConfig config = new FlowConfig();
        config.articleId = intent.getStringExtra("articleId");
        flow.setupFlow(mode, findViewById(R.id.article_content), config);
        if (mode == FlowMode.Profile) {
            flow.openProfile(TextUtils.isEmpty(profileId) ? null : profileId, intent.getStringExtra("bookmarkId"));
        } else if (mode == FlowMode.Opinion) {
            // The opinion list needs an opinion to show: without one the flow starts at its editor,
            // and lists the opinion once it is posted.
            flow.openCreateOpinion();
        }
    }

    @Override
    public void onBackPressed() {
        flow.goBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        flow.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
}
