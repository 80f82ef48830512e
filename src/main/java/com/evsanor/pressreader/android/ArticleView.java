/*
 * Displays an issue's articles as a swipeable text reader and can play an article's audio.
 * onCreate gets the issue from saved state or the launching intent, finds the requested article,
 * builds the ordered page list, wires an ArticleController and a ViewPager, and loads ads in the
 * background; it finishes with RESULT_FIRST_USER when the issue or article cannot be found.
 * Playback is shared state: togglePlayback, startPlayback, stopMediaPlayer, focusCallback and the
 * MediaPlayer listeners all read and change mediaPlayer, playbackState, playbackThread and the
 * radio menu item. That menu item only exists after onCreateOptionsMenu has run, so playback code
 * assumes the menu is already built. onStop closes the image server, PDF tool, player and
 * controller, and onDestroy releases the last player.
 */
package com.evsanor.pressreader.android;

import app.reader.client.main.PageChangeListener;
import app.reader.client.main.controller.ArticleController;
import app.reader.client.main.controller.ArticleListener;
import app.reader.client.main.controller.ControllerBuilder;
import app.reader.client.main.BaseReaderActivity;
import app.reader.client.main.ArticlePagerAdapter;
import app.client.core.main.opinions.OpinionResponse;
import com.evsanor.arkansas.android.R;
import app.reader.client.main.PlaybackThread;
import app.reader.client.main.StopPlayerTask;
import app.reader.client.main.AdBottomClient;
import app.reader.client.main.AdRightClient;
import app.reader.client.main.FontSizeAction;
import app.reader.client.main.core.ads.AdSlot;
import app.reader.client.main.core.services.Analytics;
import app.reader.client.main.core.services.speech.voice.SpeechConfig;
import app.reader.client.main.core.services.speech.voice.SpeechEngine;
import com.evsanor.pressreader.android.core.AudioFocusHelper;
import app.client.android.base.core.DeviceUtils;
import app.reader.client.main.core.article.ArticlePage;
import app.reader.client.main.core.article.PageList;
import app.reader.client.main.core.article.PageRegion;
import app.reader.client.main.core.article.RegionImage;
import app.issue.parse.MyLibraryItem;
import app.reader.client.main.core.RadioOpener;
import app.reader.client.main.core.AsyncAction;
import com.evsanor.pressreader.android.core.TaskRunner;
import app.di2.AppContainer;
import app.reader.client.main.ui.ActionPopup;
import app.reader.client.main.ui.KeepClassMembers;
import app.reader.client.main.ui.popup.PopupItem;
import app.reader.client.main.ui.popup.OptionsPopupListener;
import app.core.common.base.widget.ScrollSupport;
import app.reader.client.main.web.server.ImageServer;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.comments.CommentsThreadView;
import com.evsanor.pressreader.android.reading.simple.ArticleLayoutBase;

import support.graphics.drawable.tint.helpers.DrawableUtils;

import ext.looper.MainLoop;

import pdf.render.PdfTool;

import ep.odyssey.PdfDocument;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@KeepClassMembers
public class ArticleView extends BaseReaderActivity
		implements AudioFocusHelper.AudioFocusListener {

	/**
	 * Holds one child view per article; onConfigurationChanged casts every child to
	 * ArticleLayoutBase.
	 */
	public ViewPager pager;
	public MyLibraryItem issue;

	/**
	 * Local image server that maps a requested name to a cached file for the current page; started
	 * in every onResume, and its socket is closed in onStop.
	 */
	public ImageServer imageLoader;
	/**
	 * Stays null unless the device supports PDF and the issue source has one, and is nulled again
	 * after release in onStop.
	 */
	public PdfTool pdfTool;

	/**
	 * Swapped for a fresh instance by setupMediaPlayer each time playback is stopped, so any
	 * listener that reads this field reaches the current player rather than the one being stopped.
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * STOPPED makes the next toggle open the audio through RadioOpener; any other state resumes
	 * the existing player.
	 */
	public PlaybackState playbackState = PlaybackState.STOPPED;
	public Service service;

	/**
	 * Set only once ads have loaded, and only when both slot URLs are real; onConfigurationChanged
	 * reads it to switch between the bottom and right ad views.
	 */
	public boolean hasAds;

	/**
	 * A new PlaybackThread is created on every startPlayback; the old one is interrupted on
	 * restart, on stop and on focus loss.
	 */
	public Thread playbackThread;

	public long lastTime;

	/**
	 * Articles in display order; currentIndex indexes this list and is bounded by it in the
	 * prev/next handlers.
	 */
	public List<ArticlePage> pages;
	public int currentIndex;
	/**
	 * Article being shown; onCreate sets it to the element of pages at currentIndex, and it
	 * supplies speech text, the image cache key and the result extras.
	 */
	public ArticlePage page;

	/**
	 * These menu items are null until onCreateOptionsMenu runs; updateNavButtons checks for that,
	 * but playback code uses radioItem directly.
	 */
	public MenuItem prevItem;
	public MenuItem nextItem;
	public MenuItem radioItem;

	/**
	 * Last popup built from the actions menu; it is reshown after a rotation so that it reattaches
	 * to the new layout.
	 */
	public ActionPopup actionPopup;

	/**
	 * Built in onCreate, released and nulled in onStop; onActivityResult checks for null.
	 */
	public ArticleController controller;

	public ArticleView() {
		new ColorDrawable(Color.TRANSPARENT);
		new ColorDrawable(Color.BLACK);
	}

	/**
	 * Static form of isLegacyLayout for callers that hold only the activity reference.
	 */
	public static boolean isLegacyLayoutFor(ArticleView view) {
		return view.isLegacyLayout();
	}

	@Override
	public SpeechConfig getSpeechConfig() {
		return SpeechConfig.getInstance();
	}

	/**
	 * Reads the current page's text, language and voice; the numeric arguments are passed as fixed
	 * values.
	 */
	public void speak() {
		((SpeechEngine) speech.engine).speak(page.getText(), 0.0f, 1.0f, 1.0f, true, page.speechLanguage, page.speechVoice);
	}

	/**
	 * Called from onCreate and whenever a player is discarded. A partial wake lock keeps the CPU
	 * running while audio plays with the screen off.
	 */
	public final void setupMediaPlayer() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Resetting returns the player to idle after a clip ends; the icon then goes back
				// to the speaker image so the next tap can start playback again.
				mp.reset();
				radioItem.setIcon(R.drawable.ic_volume_up_black_24dp).setEnabled(true);
				setLoading(false);
			}
		});

		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// The toast is posted to the UI thread and shown only while the activity is alive
				// and still holds audio focus, so an error that follows a deliberate stop stays
				// silent.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing() && AudioFocusHelper.isHeld()) {
							Toast.makeText(ArticleView.this, getString(R.string.dlg_article_playback_error), Toast.LENGTH_SHORT).show();
						}
					}
				});
				// Returning false means, under the MediaPlayer contract, that the completion
				// listener also runs, and that listener resets the player and the radio icon.
				return false;
			}
		});

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				// If focus was lost or the activity is closing while preparation ran, the prepared
				// player is left unstarted.
				if (!isFinishing() && AudioFocusHelper.isHeld()) {
					TaskRunner.executor.submit(new TaskRunner.NamedRunnable("ArticleView mMediaPlayer.start") {
						@Override
						public void run() {
							if (!isFinishing()) {
								// Reads the field, not the callback argument, so the queued task
								// starts whichever instance is current when it runs, and skips the
								// start if onDestroy has nulled it.
								MediaPlayer player = mediaPlayer;
								if (player != null) {
									player.start();
								}
							}
						}
					});
					// The UI moves to the playing state at once, before the queued start has
					// actually run.
					radioItem.setIcon(R.drawable.ic_pause_circle_filled_black_24dp).setEnabled(true);
					setLoading(false);
					playbackState = PlaybackState.STARTED;
				}
			}
		});
	}

	/**
	 * True on phones, and on tablets whose screenLayoutSize is below 4. It selects the overlay
	 * toolbar, the hidden title, hidden prev/next buttons and tinted icons.
	 */
	public final boolean isLegacyLayout() {
		return !DeviceUtils.isTablet()
				|| DeviceUtils.screenLayoutSize < 4;
	}

	/**
	 * Handles three cases. A playing player is paused. When the state is STOPPED, the audio is
	 * opened asynchronously and then passed to startPlayback. Any other state calls start on the
	 * current player, and that includes STARTED while the queued start has not run yet.
	 */
	public void togglePlayback() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			playbackState = PlaybackState.PAUSED;
			radioItem.setIcon(R.drawable.ic_volume_up_black_24dp).setEnabled(true);
			setLoading(false);
		} else {
			if (playbackState == PlaybackState.STOPPED) {
				AsyncAction opener = new RadioOpener(this);
				opener.callback = new AsyncAction.Callback() {
					@Override
					public void onComplete() {
						startPlayback(ArticleView.this);
					}
				};
				opener.execute();
			} else {
				mediaPlayer.start();
				playbackState = PlaybackState.STARTED;
				radioItem.setIcon(R.drawable.ic_pause_circle_filled_black_24dp).setEnabled(true);
				setLoading(false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestBarFeature(9) must come before setContentView further down, which is why the
		// legacy window setup runs first.
		super.onCreate(savedInstanceState);

		if (isLegacyLayout()) {
			// action bar overlay
			requestBarFeature(9);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow();
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbar() != null) {
				toolbar().setElevation(0.0f);
			}
		}
		// The intent extra is checked second, so it overrides an issue restored from saved state.
		if (savedInstanceState != null) {
			String issueId = savedInstanceState.getString("current_issue_id");
			if (issueId != null) {
				issue = AppContainer.instance.getReadingEvents().findIssue(issueId);
			}
		}
		if (getIntent().hasExtra("com.evsanor.pressreader.android.ISSUE_ID")) {
			issue = AppContainer.instance.getReadingEvents().findIssue(getIntent().getStringExtra("com.evsanor.pressreader.android.ISSUE_ID"));
		}

		if (issue == null) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
			return;
		}

		// Any exception from the lookup, such as missing intent extras, is swallowed and treated
		// as article not found, which the next check turns into a finish.
		PageList pageList = PageList.of(issue);
		if (pageList != null) {
			try {
				page = pageList.getArticle(getIntent().getExtras().getString("com.evsanor.pressreader.android.ArticleId"));
			} catch (Exception ex) {
				// ignore
			}
		}

		if (pageList == null || page == null) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
			return;
		}

		setTitle(issue.title);

		if (toolbar() != null) {
			toolbar().setTitleVisible(!isLegacyLayout());
		}

		// The page field is read on each request, so file names resolve against whichever page is
		// current at that moment; pdfTool may still be null when this runs.
		imageLoader = new ImageServer() {
			@Override
			public File getFile(String name) {
				return DeviceUtils.getCachedFile(pdfTool, page.cacheKey, name);
			}
		};

		if (ep.odyssey.PdfDocument.isPDFSupported() && pageList.source.hasPdf()) {
			pdfTool = new PdfTool(issue, true);
		}
		// The list is reversed before it is copied, so pages is in display order. indexOf uses
		// equals, and page is known to be non-null, but a page missing from the list gives -1 and
		// makes get throw.
		List<ArticlePage> pageList2 = pageList.getArticles();
		if (pageList.reversed) {
			Collections.reverse(pageList2);
		}
		pages = new ArrayList<>(pageList2);
		currentIndex = pages.indexOf(page);
		page = pages.get(currentIndex);

		service = AppContainer.instance.services().getService(issue.serviceName);

		ControllerBuilder builder = new ControllerBuilder(this);
		builder.setIssue(issue);
		// onOpenPage goes through onClose. Both stop audio and return RESULT_CANCELED with the
		// page number and article id taken from the page field, not from the argument.
		builder.listener = new ArticleListener() {
			@Override
			public void onDefaultAction() {
				DeviceUtils.performDefaultAction(page);
			}

			@Override
			public void onOpenPage(ArticlePage article) {
				onClose(article);
			}

			@Override
			public void onNoteChanged(String commentId, String message) {
				if (page != null) {
					page.note = message;
				}
			}

			@Override
			public void onOpenComments(ArticlePage article) {
				if (toolbar() != null) {
					toolbar().hide();
				}
				openComments(service, article);
			}

			@Override
			public void onClose(ArticlePage article) {
				stopPlayer(ArticleView.this);
				Intent data = new Intent();
				data.putExtra("page_number", page.pageInfo.number);
				data.putExtra("com.evsanor.pressreader.android.ArticleId", page.pageId());
				setResult(Activity.RESULT_CANCELED, data);
				finish();
			}

			@Override
			public void onToggleRadio() {
				togglePlayback();
			}
		};
		controller = builder.build();

		// The controller runs in text mode only, with page mode turned off.
		controller.getOptions().pageModeEnabled = false;
		controller.getOptions().textModeEnabled = true;

		setContentView(R.layout.article_text_webview);

		pager = (ViewPager) findViewById(R.id.web_view_switcher);
		pager.setOnPageChangeListener(new PageChangeListener(this));
		extraViewContainer = (ViewGroup) findViewById(R.id.extra_view_container);
		pager.setAdapter(new ArticlePagerAdapter(this));
		// updateNavButtons usually finds the menu items still null here and does nothing;
		// onCreateOptionsMenu calls it again once they exist.
		pager.setCurrentItem(currentIndex);
		updateNavButtons();

		setupMediaPlayer();

		setTitle(issue.title);
		toolbar().setHomeEnabled(true);

		// With ads turned off in settings, onCreate ends before the background ad request is made.
		if (!AppContainer.instance.settings().adsEnabled) return;

		new AsyncTask<Void, Void, AdSlot>() {
			@Override
			public AdSlot doInBackground(Void... nothing) {
				List<AdSlot> list = null;
				try {
					list = DeviceUtils.loadAds(service, issue);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				if (list != null && list.size() > 0)
					return list.get(0);

				return null;
			}

			@Override
			public void onPostExecute(AdSlot adSlot) {
				super.onPostExecute(adSlot);
				if (adSlot == null) return;

				Pair<Integer, Integer> size = ScrollSupport.getDisplaySize();
				// A square display counts as portrait. For example, 1080x1920 is portrait and
				// shows the bottom ad, while 1920x1080 shows the right ad.
				boolean isPortrait = !(size.first > size.second);

				WebView bottomAd = (WebView) findViewById(R.id.advertisement_bottom);
				WebView rightAd = (WebView) findViewById(R.id.advertisement_right);

				// Both slots must hold a real URL; if either one is the "no url" marker, neither
				// ad view is set up.
				hasAds = !adSlot.getRightUrl().equals("no url") && !adSlot.getBottomUrl().equals("no url");

				if (hasAds && bottomAd != null && rightAd != null) {
					bottomAd.setWebViewClient(new AdBottomClient(this));
					rightAd.setWebViewClient(new AdRightClient(this));
					bottomAd.setVisibility(isPortrait ? WebView.VISIBLE : WebView.GONE);
					rightAd.setVisibility(isPortrait ? WebView.GONE : WebView.VISIBLE);
					bottomAd.loadUrl(adSlot.getBottomUrl());
					rightAd.loadUrl(adSlot.getRightUrl());
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Static helper used from RadioOpener's completion callback. It does nothing if the activity
	 * is closing or audio focus was not obtained.
	 */
	public static void startPlayback(ArticleView articleActivity) {
		if (articleActivity.isFinishing() || !AudioFocusHelper.isHeld())
			return;

		if (articleActivity.playbackThread != null && articleActivity.playbackThread.isAlive()) {
			articleActivity.playbackThread.interrupt();
		}
		articleActivity.playbackThread = new PlaybackThread(articleActivity);

		// A player that is still playing is stopped and reset so that the new thread can prepare
		// it again.
		if (articleActivity.mediaPlayer.isPlaying()) {
			articleActivity.mediaPlayer.stop();
			articleActivity.mediaPlayer.reset();
			articleActivity.playbackState = PlaybackState.STOPPED;
			articleActivity.radioItem.setEnabled(true);
			articleActivity.setLoading(false);
		}
		// The radio item stays disabled and shows a spinner until the prepared listener restores
		// it.
		articleActivity.radioItem.setEnabled(false);
		articleActivity.setLoading(true);
		articleActivity.playbackThread.start();
	}

	public static void stopPlayer(ArticleView articleActivity) {
		articleActivity.stopMediaPlayer();
	}

	/**
	 * Example: with 3 pages and currentIndex 2, next is disabled and prev is enabled. With a
	 * single page, both are disabled.
	 */
	public final void updateNavButtons() {
		if (nextItem != null && prevItem != null && pages != null) {
			if (currentIndex < pages.size() - 1) {
				nextItem.setEnabled(true);
			} else {
				nextItem.setEnabled(false);
			}
			if (currentIndex > 0) {
				prevItem.setEnabled(true);
			} else {
				prevItem.setEnabled(false);
			}
		}
	}

	/**
	 * Swaps the radio item's action view for a small progress bar; clearing happens only when a
	 * view is set.
	 */
	public final void setLoading(boolean isLoading) {
		if (isLoading) {
			radioItem.setActionView(R.layout.progress_bar_small);
		} else {
			if (radioItem.getActionView() != null)
				radioItem.setActionView(null);
		}
	}

	public final void trackPageView() {
		// Every failure, Error included, is swallowed so that analytics can never interrupt
		// navigation.
		try {
			final ArticlePage page = pages.get(currentIndex);
			Analytics analytics = AppContainer.instance.analytics;

			// Issue state is refreshed and then cleared before the page view is reported, the same
			// order onResume uses.
			issue.refreshState();
			issue.clearState();

			int pageNumber = page.pageInfo.number;
			String sectionTitle = page.getSection().title;
			analytics.trackPage("/pressreader/read/text/article");
		} catch (Exception | Error error) {
			// ignore
		}
	}

	@Override
	public boolean hasToolbar() {
		return true;
	}

	/**
	 * Order matters here. State and UI are reset first, then focus is released. The old player is
	 * kept in a local before setupMediaPlayer replaces the field, its error listener is removed so
	 * the stop cannot raise the error toast, and it is stopped on a background executor. Any
	 * exception ends the method silently and skips the steps after it.
	 */
	public final void stopMediaPlayer() {
		if (mediaPlayer != null) {
			try {
				playbackState = PlaybackState.STOPPED;

				radioItem.setIcon(R.drawable.ic_volume_up_black_24dp).setEnabled(true);
				setLoading(false);

				AudioFocusHelper.release(this);

				final MediaPlayer player = mediaPlayer;
				setupMediaPlayer();

				if (player != null) {
					player.setOnErrorListener(null);
					TaskRunner.executor.submit(new StopPlayerTask("ArticleView stopMediaPlayer", player));
				}
			} catch (Exception ex) {
				// ignore
			}
		}
	}

	@Override
	public void onPause() {
		onReaderPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The image server is restarted on every resume because onStop closes its socket.
		super.onResume();
		imageLoader.start();
		onReaderResume();

		Analytics analytics = AppContainer.instance.analytics;

		issue.refreshState();
		issue.clearState();

		analytics.trackPage("/pressreader/read/text");

		// Installs this activity's focus handler; onStop clears it again.
		AudioFocusHelper.focusCallback = focusCallback;
	}

	@Override
	public void onStop() {
		// shut down the local image server
		ServerSocket serverSocket = imageLoader.serverSocket;
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException ex) {
				// ignore
			}
			imageLoader.serverSocket = null;
		}

		if (pdfTool != null) {
			pdfTool.release();
			pdfTool = null;
		}

		AudioFocusHelper.release(this);
		AudioFocusHelper.focusCallback = null;

		// Only a player that is actually playing is swapped out and stopped in the background; a
		// paused player is kept.
		if (mediaPlayer.isPlaying()) {
			final MediaPlayer mp = mediaPlayer;
			setupMediaPlayer();

			if (mp != null) {
				mp.setOnErrorListener(null);
				TaskRunner.executor.submit(new StopPlayerTask("ArticleView stopMediaPlayer", mp));
			}
			playbackState = PlaybackState.STOPPED;
		}

		if (playbackThread != null && playbackThread.isAlive()) {
			playbackThread.interrupt();
		}

		if (controller != null) {
			controller.release();
			controller = null;
		}

		super.onStop();
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the ad visibility follows the new orientation here, using the same rule as the ad
		// loader.
		super.onConfigurationChanged(newConfig);
		boolean isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
		if (hasAds) {
			WebView bottomAd = (WebView) findViewById(R.id.advertisement_bottom);
			WebView rightAd = (WebView) findViewById(R.id.advertisement_right);

			if (bottomAd != null && rightAd != null) {
				bottomAd.setVisibility(isPortrait ? WebView.VISIBLE : WebView.GONE);
				rightAd.setVisibility(isPortrait ? WebView.GONE : WebView.VISIBLE);
			}
		}

		// The popup is dismissed and reshown after 250 ms so that it anchors to the rotated
		// layout. MainLoop.init is called before each use of its handler.
		if (actionPopup != null && actionPopup.isShowing()) {
			MainLoop.init();
			MainLoop.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					actionPopup.dismiss();
					actionPopup.show();
				}
			}, 250);
		}

		MainLoop.init();
		// After 125 ms every pager child is told to lay out again for the new size.
		MainLoop.handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					((ArticleLayoutBase) pager.getChildAt(i)).refreshLayout();
				}
			}
		}, 125);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is rebuilt from scratch, so the cached items are replaced on each call.
		menu.clear();
		getMenuInflater().inflate(R.menu.article_view, menu);

		prevItem = menu.findItem(R.id.menu_prev);
		nextItem = menu.findItem(R.id.menu_next);

		// This is the first point at which prev and next exist, so their enabled state is applied
		// here.
		updateNavButtons();

		prevItem.setVisible(!isLegacyLayout());
		nextItem.setVisible(!isLegacyLayout());

		radioItem = menu.findItem(R.id.menu_radio);
		if (issue != null) {
			radioItem.setVisible(issue.isRadioSupported());
		}

		boolean result = super.onCreateOptionsMenu(menu);

		// In legacy layout every item, plus the back, radio and overflow icons, is tinted with the
		// theme's colorPrimary; if that attribute is missing, the colour defaults to white.
		if (isLegacyLayout()) {
			toolbar().setHomeIcon((Drawable) null);
			findDisplayedRegion(page);

			int primaryColor;
			TypedArray attributes = pager.getContext().obtainStyledAttributes(
					new int[]{R.attr.colorPrimary});
			primaryColor = attributes.getColor(0, Color.WHITE);
			attributes.recycle();

			for (int i = 0; i < menu.size(); i++) {
				ScrollSupport.tintMenuItem(menu.getItem(i), primaryColor);
			}

			if (radioItem != null) {
				Drawable drawable = AppContainer.instance.appContext().getResources().getDrawable(R.drawable.ic_volume_up_black_24dp);
				DrawableUtils.setTint(drawable, primaryColor);
				radioItem.setIcon(drawable);
			}

			Drawable iconBack = AppContainer.instance.appContext().getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp);
			DrawableUtils.setTint(iconBack, primaryColor);
			toolbar().setHomeIcon(iconBack);

			Drawable iconMore = AppContainer.instance.appContext().getResources().getDrawable(R.drawable.ic_more_vert_24dp);
			DrawableUtils.setTint(iconMore, primaryColor);
			menu.findItem(R.id.menu_actions).setIcon(iconMore);
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The controller sees the result first. A returned data URI is then attached to the open
		// comments thread.
		if (controller != null) {
			controller.onActivityResult(requestCode, resultCode, data);
		}

		if (isCommentsOpen() && data != null && data.getData() != null) {
			getCommentsView().addAttachment(data.getData());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed. With comments open, the thread view gets first chance to handle
		// it, and only otherwise are the toolbar restored and the comments closed. Without
		// comments, audio stops and the page number is returned.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (isCommentsOpen()) {
				CommentsThreadView commentView = getCommentsView();
				if (commentView != null && !commentView.handleBack()) {
					toolbar().show();
					closeComments();
				}
			} else {
				stopMediaPlayer();
				setResult(RESULT_CANCELED, new Intent().putExtra("page_number", page.pageInfo.number));
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The popup lists font size first, then whatever addOptions appends.
		if (item.getItemId() == R.id.menu_actions) {
			View itemView = findViewById(R.id.menu_actions);

			actionPopup = ActionPopup.create(ArticleView.this);

			List<PopupItem> listPopup = new ArrayList<>();
			listPopup.add(new PopupItem(0, R.drawable.am_font,
					getResources().getString(R.string.btn_font_size), null, new FontSizeAction(ArticleView.this)));

			addOptions(actionPopup, listPopup);

			OptionsPopupListener listener = new OptionsPopupListener(this, listPopup);

			actionPopup.setListener(listener);
			actionPopup.anchor = itemView;
			actionPopup.show();
			return true;
		} else if (item.getItemId() == R.id.menu_radio) {
			togglePlayback();
			return true;
		} else if (item.getItemId() == R.id.menu_prev) {
			// Audio stops before the index moves so the previous article does not keep playing;
			// the bounds checks match updateNavButtons.
			if (currentIndex > 0) {
				stopMediaPlayer();
				currentIndex--;
				updateNavButtons();
				pager.setCurrentItem(currentIndex, true);
				trackPageView();
			}
			return true;
		} else if (item.getItemId() == R.id.menu_next) {
			if (currentIndex < pages.size() - 1) {
				stopMediaPlayer();
				currentIndex++;
				updateNavButtons();
				pager.setCurrentItem(currentIndex, true);
				trackPageView();
			}
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

	}

	@Override
	public boolean allowSwipe() {
		return false;
	}

	@Override
	public void addOptions(final ActionPopup popup, List<PopupItem> options) {
		List<PopupItem> appSettingsItems = new ArrayList<>();

		// The smart flow toggle is offered only when the feature is enabled in settings, and it
		// shows its current on/off value. A click flips the user setting and finishes, handing the
		// page number and article id back.
		if (AppContainer.instance.settings().smartFlow.enabled) {
			PopupItem smartFlowItem = new PopupItem(0, R.drawable.am_smartflow,
					getString(R.string.btn_text_smart),
					null,
					false,
					new PopupItem.Callback() {
						@Override
						public void onClick(View v, PopupItem option, int position) {
							popup.dismiss();
							AppContainer.instance.userSettings().setSmartFlowEnabled(!AppContainer.instance.userSettings().isSmartFlowEnabled());
							if (page != null) {
								Intent data = new Intent().putExtra("page_number", page.pageInfo.number);
								data.putExtra("com.evsanor.pressreader.android.ArticleId", page.pageId());
								setResult(RESULT_CANCELED, data);
							}
							finish();
						}
					});
			smartFlowItem.value = getString(AppContainer.instance.userSettings().isSmartFlowEnabled() ? R.string.on : R.string.off);
			appSettingsItems.add(smartFlowItem);
		}

		// The superclass fills the same settings list. A header entry titled main_settings is
		// added only when the list ends up non-empty.
		super.addOptions(popup, appSettingsItems);

		if (!appSettingsItems.isEmpty()) {
			options.add(new PopupItem(1, 0, getString(R.string.main_settings), null, null));
			options.addAll(appSettingsItems);
		}
	}

	@Override
	public void onCommentAdded(String id, int opinion, boolean isUserOpinion) {

	}

	@Override
	public void onCommentSubmitted(String id, CommentsThreadView commentsView) {

	}

	@Override
	public boolean isEditable() {
		return false;
	}

	public final void onIdleUpdate() {

	}

	@Override
	public void onOpinion(OpinionResponse response, CommentsThreadView commentsView) {
	}

	/**
	 * STOPPED is the initial value and is set again by startPlayback, stopMediaPlayer, onStop and
	 * focus loss.
	 */
	public enum PlaybackState {
		STARTED,
		PAUSED,
		STOPPED
	}

	/**
	 * Transient and permanent focus loss are treated the same way. Unlike stopMediaPlayer, this
	 * keeps the same player instance, stopping and resetting it in place.
	 */
	public final AudioFocusHelper.FocusCallback focusCallback = new AudioFocusHelper.FocusCallback() {
		@Override
		public void onFocusLost(boolean isTransient) {
			AudioFocusHelper.release(ArticleView.this);
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
				playbackState = PlaybackState.STOPPED;

				radioItem.setIcon(R.drawable.ic_volume_up_black_24dp).setEnabled(true);
				setLoading(false);
			}

			if (playbackThread != null && playbackThread.isAlive()) {
				playbackThread.interrupt();
			}
		}
	};

	/**
	 * Returns the cached region if there is one. Otherwise it returns the first image region whose
	 * scale is neither 0 nor above 7 and whose image, scaled to the screen width, is at least a
	 * quarter of the screen height. Example: on a 1080x1920 screen, an 800x400 image scales to
	 * 540, which is at least 480 and is chosen, while an 800x200 image gives 270 and is skipped.
	 * The result is not stored in cachedRegion here.
	 */
	public final PageRegion findDisplayedRegion(ArticlePage selectedPage) {
		if (selectedPage == null) return null;
		if (selectedPage.cachedRegion != null) {
			return selectedPage.cachedRegion;
		}

		final Point point = DeviceUtils.getScreenSize(this);

		for (PageRegion region : selectedPage.regions()) {
			if (region.image != null) {
				float scale = region.scale();
				if (scale == 0 || scale > 7) continue;

				RegionImage image = region.image;
				// image height when scaled to the screen width
				if ((int) (image.height * 1.0f * point.x / image.width) >= point.y * 0.25f) {
					return region;
				}
			}
		}

		return null;
	}

}
