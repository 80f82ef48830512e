/*
 * Shows a dialog of subscription plans for the service passed in "extra_service". The plans view
 * gets the list and the selected value from the intent and calls back when plans are loaded, so
 * the dialog can resize to their height. Picking a plan returns it under "selected_subscription"
 * with RESULT_OK.
 */
package com.evsanor.pressreader.android;

import app.core.main.common.BaseDialogActivity;
import com.evsanor.arkansas.android.R;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.registration.Subscription;
import com.evsanor.pressreader.android.view.SubscriptionPlansView;

import java.util.ArrayList;

public class SubscriptionPlans extends BaseDialogActivity {
	
	public SubscriptionPlansView plansView;
	
	@Override
	public void adjustDialogHeight(final WindowManager.LayoutParams params, final DisplayMetrics displayMetrics) {
		// Uses the plans view's own height plus the toolbar, falling back to WRAP_CONTENT when
		// that plus 50dp reaches the screen height.
		int height = plansView.getViewHeight();
		height += getToolbarHeight();
		
        params.height = displayMetrics.heightPixels <= height + 50 * displayMetrics.density ? WindowManager.LayoutParams.WRAP_CONTENT
                : height;
		
		getWindow().setAttributes(params);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.subscription_plans);
		setDialogTitle(getString(R.string.subscription_plans));
		
		setSupportActionBar((Toolbar) super.findViewById(R.id.toolbar));
		setupDialogWindow();
		
		final Service service = (Service) getIntent().getSerializableExtra("extra_service");
		
		plansView = (SubscriptionPlansView) super.findViewById(R.id.subscription_plans_view);
		plansView.setSubscriptionPlansViewListener(new SubscriptionPlansView.SubscriptionPlansListener() {
			
			@Override
			public void onPlanSelected(Subscription plan) {
				setResult(RESULT_OK, new Intent().putExtra("selected_subscription", plan));
				finish();
				
			}

			@Override
			public void onPlansLoaded() {
				// The content height is known only once plans are shown, so the window is resized
				// here.
				SubscriptionPlans.this.updateDialogSize();
				
			}
		});
		
	    ArrayList<Subscription> subscriptions = getIntent().getParcelableArrayListExtra("subscription_list");
	    // The listener is set before loadPlans, so the onPlansLoaded callback has a receiver when
	    // loading ends.
	    plansView.loadPlans(service, subscriptions, getIntent().getStringExtra("selected_subscription"));
	}
	
}
