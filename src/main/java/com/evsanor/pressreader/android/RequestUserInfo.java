/*
 * Hosts a RequestUserInfoView, built in code, as a sized dialog. The view reports saved, retry and
 * close through a listener: saved and close finish the activity, and retry resizes it. Activity
 * results are passed on to the view after the base class has handled them.
 */
package com.evsanor.pressreader.android;

import app.core.main.common.BaseDialogActivity;
import com.evsanor.arkansas.android.R;
import app.client.android.base.core.DeviceUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evsanor.pressreader.android.view.BaseUserInfoView;
import com.evsanor.pressreader.android.view.RequestUserInfoView;

public class RequestUserInfo extends BaseDialogActivity {
	
	public RequestUserInfoView userInfoView;

	@Override
	public void adjustDialogHeight(final WindowManager.LayoutParams params, final DisplayMetrics displayMetrics) {
		// Measures the view's inner content (the first child of its first child) and adds 30dp;
		// the usual 50dp screen check picks WRAP_CONTENT when that would not fit.
		int height = ((ViewGroup)userInfoView.getChildAt(0)).getChildAt(0).getHeight();
		int paddingPx = DeviceUtils.dp(30);
		height += paddingPx;

        params.height = displayMetrics.heightPixels <= height + 50 * displayMetrics.density ? WindowManager.LayoutParams.WRAP_CONTENT
                : height;
		
		getWindow().setAttributes(params);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfoView = new RequestUserInfoView(this, null);
        userInfoView.setId(R.id.root_view);
        userInfoView.setListener(new BaseUserInfoView.UserInfoListener() {
			
			@Override
			public void onSaved() {
				RequestUserInfo.this.finish();
			}
			
			@Override
			public void onRetry() {
				RequestUserInfo.this.updateDialogSize();
			}
			
			@Override
			public void close() {
				RequestUserInfo.this.finish();
				
			}
		});
        setContentView(userInfoView);
        
        // The dialog is sized before initViews runs.
        updateDialogSize();
        userInfoView.initViews();       
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userInfoView.onActivityResult(requestCode, resultCode, data);
    }
}
