/*
 * Ends the splash ad on the UI thread by clearing the loading flag and continuing startup through
 * openDeepLinkOrStart.
 */
package com.evsanor.pressreader.android;

public class SplashTimerTaskRunnable implements Runnable {

	public final SplashTimerTask timerTask;

	public SplashTimerTaskRunnable(SplashTimerTask task) {
		this.timerTask = task;
	}

	@Override
	public void run() {
		timerTask.webViewClient.loadRunnable.adTask.main.isSplashLoading = false;
		timerTask.webViewClient.loadRunnable.adTask.main.openDeepLinkOrStart();
	}
}
