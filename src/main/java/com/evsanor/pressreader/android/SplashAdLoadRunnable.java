/*
 * Runs on the UI thread after SplashAdTask finishes: with no ad it resumes startup, otherwise it
 * replaces the activity content with a WebView showing the ad's URL.
 */
package com.evsanor.pressreader.android;

import android.webkit.WebView;

public class SplashAdLoadRunnable implements Runnable {
	public final SplashAdTask adTask;

	public SplashAdLoadRunnable(SplashAdTask adTask) {
		this.adTask = adTask;
	}

	@Override
	public void run() {
		if (null == adTask.ad) {
			adTask.main.isSplashLoading = false;
			adTask.main.openDeepLinkOrStart();
			return;
		}

		WebView view = new WebView(adTask.main);
		view.loadUrl(adTask.ad.url);
		view.setWebViewClient(new SplashWebViewClient(this, view));
		adTask.main.setContentView(view);
	}
}
