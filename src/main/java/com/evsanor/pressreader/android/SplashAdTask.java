/*
 * Background task that requests a splash-screen ad with the device parameters, keeps the first
 * parsed item in ad, and then hands off to SplashAdLoadRunnable on the UI thread, even when the
 * request threw an exception.
 */
package com.evsanor.pressreader.android;

import app.news.client.core.services.ads.SplashAd;
import app.news.client.core.services.DeviceUtils;
import app.news.client.core.services.net.ServiceRequest;
import app.news.client.core.services.net.ItemListParser;
import app.news.client.core.services.AppConfig;
import app.news.client.core.services.TaskRunner;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.List;

public class SplashAdTask extends TaskRunner.Task {
	public SplashAd ad;
	public final Main main;

	public SplashAdTask(Main main, String name) {
		super(name);
		this.main = main;
	}

	@Override
	public void run() {
		try {
			Service s = AppConfig.getService();

			ServiceRequest r = new ServiceRequest(
					"get-ad-splash-screen", false, false);
			r.params = DeviceUtils.getDeviceParams();

			List<SplashAd> list = new ArrayList<SplashAd>();
			r.root.getChild("item").setStartElementListener(new ItemListParser(list));
			r.execute(s, null);

			// An empty list leaves ad null, which makes SplashAdLoadRunnable skip the ad and
			// continue startup.
			if (list.size() > 0) {
				ad = list.get(0);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		main.runOnUiThread(new SplashAdLoadRunnable(this));
	}
}
