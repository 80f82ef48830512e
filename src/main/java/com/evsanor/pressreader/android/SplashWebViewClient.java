/*
 * Client for the splash ad WebView: once a page finishes loading, it schedules SplashTimerTask to
 * end the splash after the ad's duration.
 */
package com.evsanor.pressreader.android;

import parsing.ParseUtils;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;

public class SplashWebViewClient extends WebViewClient {

	public final SplashAdLoadRunnable loadRunnable;
	public final WebView view;
	private Timer timer;

	public SplashWebViewClient(SplashAdLoadRunnable runnable, WebView view) {
		this.loadRunnable = runnable;
		this.view = view;
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		TimerTask task = new SplashTimerTask(this);
		// Each finished page cancels the previous timer and starts a new one, so only the last
		// page's countdown runs. The duration is in seconds, so 5 gives 5000 ms.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(task, ParseUtils.toInt(loadRunnable.adTask.ad.duration, 0) * 1000);
	}

	/**
	 * Returning false lets the WebView load followed links itself.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}
}
