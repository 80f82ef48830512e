/*
 * Shows an EditPersonalInfoView in a windowed activity to edit the UserInfo passed in the
 * "user_info" extra. The view reports back through a listener: a save returns RESULT_OK with
 * EXTRA_PROFILE_UPDATED set to true, close finishes with no result set, and retry does nothing.
 * onCreate sets the content and calls resizeWindow before initViews.
 */
package com.evsanor.pressreader.android;

import com.evsanor.arkansas.android.R;
import app.client.mobile.core.WindowedActivity;
import app.di2.AppContainer;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evsanor.pressreader.android.view.BaseUserInfoView;
import com.evsanor.pressreader.android.view.EditPersonalInfoView;
import com.evsanor.pressreader.android.view.model.UserInfo;

public class EditPersonalInfo extends WindowedActivity {
    public EditPersonalInfoView personalInfoView;

    @Override
    public void adjustWindowHeight(WindowManager.LayoutParams params, DisplayMetrics metrics) {
        int contentHeight = personalInfoView.findViewById(R.id.content_view).getHeight();
        int actionBarHeight = getHeaderHeight();
        int viewHeight = actionBarHeight + contentHeight;
        // The window is sized to header plus content only when at least 50 dp of screen remains.
        // Example: density 2, screen height 1920, header 112 and content 1000 give 1112, and 1920
        // > 1212, so the height becomes 1112; content 1800 gives 1912, and 1920 > 2012 fails, so
        // WRAP_CONTENT is used.
        if (metrics.heightPixels > metrics.density * 50 + viewHeight) {
            params.height = viewHeight;
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		personalInfoView = new EditPersonalInfoView(this, (UserInfo) getIntent().getParcelableExtra("user_info"));
		personalInfoView.setId(R.id.root_view);
        personalInfoView.setListener(new BaseUserInfoView.UserInfoListener() {
            @Override
            public void onSaved() {
                Intent intent = new Intent();
                intent.putExtra("EXTRA_PROFILE_UPDATED", true);
				setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void close() {
                finish();
            }

            @Override
            public void onRetry() {
                // no-op
            }
        });
        // -1 is passed when the intent has no "preferred_service" extra.
        personalInfoView.setService(getIntent().getLongExtra("preferred_service", -1L));
		setContentView(personalInfoView);
			
		resizeWindow();
		personalInfoView.initViews();
        // Clears the profile manager's refresh-required flag once the editor is set up.
        AppContainer.instance.getProfileManager().setRefreshRequired(false);
	}
}
