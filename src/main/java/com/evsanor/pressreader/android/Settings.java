/*
 * Hosts the settings screen. onCreate chooses which section numbers are shown, places either a
 * single settings fragment or a menu plus a detail pane depending on the layout, and builds a
 * PreferenceManager by reflection, closing the screen if that fails. Location permission grants
 * and activity results are forwarded to the paywall manager, and the home button closes the
 * activity.
 */
package com.evsanor.pressreader.android;

import app.core.main.common.BasePermissionActivity;
import com.evsanor.arkansas.android.R;
import permissions.PermissionHelper;
import app.di2.AppContainer;
import app.core.main.common.settings.DeveloperOptions;
import app.core.main.common.settings.SettingsDetailFragment;
import app.core.main.common.settings.SettingsFragment;
import app.core.main.common.settings.SettingsMenuFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

@SuppressWarnings("deprecation")
public class Settings extends BasePermissionActivity {
	/**
	 * Static list of visible section numbers; onCreate rebuilds it on every call, so this starting
	 * value matters only before the first onCreate.
	 */
	public static int[] sectionIds = new int[]{1, 2, 3, 4, 5};

	public PreferenceManager mPreferenceManager;

	public SettingsFragment createSettingsFragment() {
		return new SettingsFragment();
	}

	/**
	 * Stores "open_section" minus one, so the default 1 becomes 0 and section 3 becomes 2.
	 */
	public SettingsMenuFragment createMenuFragment() {
		int selection = getIntent().getIntExtra("open_section", 1);
		SettingsMenuFragment menu = new SettingsMenuFragment();
		menu.selectedSection = selection - 1;
		return menu;
	}

	public PreferenceManager getPreferenceManager() {
		return mPreferenceManager;
	}

	/**
	 * Acts only when the result includes fine location and that permission is now granted; it then
	 * asks the paywall manager for a location with request code 22001.
	 */
	@Override
	public void onPermissionsResult(Hashtable<String, Integer> permissionMap) {
		// Handle location permission granted
		if (permissionMap.containsKey(android.Manifest.permission.ACCESS_FINE_LOCATION) && 
				PermissionHelper.isGranted(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION})) {

			AppContainer.instance.getPaywallManager().requestLocation(this, 22001, null);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards only the request code, after the base class has processed the result.
		AppContainer.instance.getPaywallManager().onActivityResult(requestCode);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		setTitle(R.string.main_settings);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Starts from all five sections and drops 3 when the config disables it; limited or
		// restricted mode replaces the list with {1, 2, 4} whatever the previous step did.
		// Developer mode then appends 6, turning {1, 2, 4} into {1, 2, 4, 6}.
		sectionIds = new int[]{1, 2, 3, 4, 5};
		if (!AppContainer.instance.getConfig().settingsConfig.sectionThreeEnabled) {
			sectionIds = new int[]{1, 2, 4, 5};
		}

        if (AppContainer.instance.getConfig().mode.limited ||
                AppContainer.instance.getConfig().mode.restricted) {
            sectionIds = new int[]{1, 2, 4};
        }

		if (DeveloperOptions.enabled || AppContainer.instance.getUserSettings().isDeveloperModeEnabled()) {
			// Because the array is static, it may already end with 6 if changed elsewhere.
			// This guard keeps 6 from being added twice.
			if (sectionIds[sectionIds.length-1] != 6) {
				sectionIds = Arrays.copyOf(sectionIds, sectionIds.length + 1);
				sectionIds[sectionIds.length-1] = 6;
			}
		}

		// A layout without fragment_menu gets one SettingsFragment in the container; a layout with
		// it gets the menu and a detail fragment side by side.
		if (findViewById(R.id.fragment_menu) == null) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_container, createSettingsFragment());
			transaction.commit();
		} else {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fragment_menu, createMenuFragment());
			transaction.add(R.id.fragment_container, new SettingsDetailFragment());
			transaction.commit();
		}
		
		try {
			// Builds the PreferenceManager through its (Activity, int) constructor with access
			// checks turned off, passing 100 as the int. Any failure is printed and leaves the
			// field null, which finishes the activity below.
			Constructor<PreferenceManager> ctor = PreferenceManager.class.getDeclaredConstructor(Activity.class, Integer.TYPE);
			ctor.setAccessible(true);
			mPreferenceManager = ctor.newInstance(this, 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	 	if (mPreferenceManager == null)
	 		finish();

		// Register an empty fragment lifecycle callback
		androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
		androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks callbacks = new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {};
		fragmentManager.registerFragmentLifecycleCallbacks(callbacks, false);
	}

	@Override
	public void onResume() {
		// Tracks the screen on every resume, not only on creation.
		AppContainer.instance.analytics.trackScreen("/paperkiosk/settings");
		super.onResume();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
}
