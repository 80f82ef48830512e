/*
 * Timer callback fired after the ad's duration; unless the activity is finishing, it posts
 * SplashTimerTaskRunnable to the ad WebView's thread.
 */
package com.evsanor.pressreader.android;

import java.util.TimerTask;

public class SplashTimerTask extends TimerTask {

	public final SplashWebViewClient webViewClient;

	public SplashTimerTask(SplashWebViewClient client) {
		this.webViewClient = client;
	}

	@Override
	public void run() {
		if (!webViewClient.loadRunnable.adTask.main.isFinishing()) {
			webViewClient.view.post(new SplashTimerTaskRunnable(this));
		}
	}

}
