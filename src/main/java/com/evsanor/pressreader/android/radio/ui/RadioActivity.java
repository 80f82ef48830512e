package com.evsanor.pressreader.android.radio.ui;

import com.evsanor.pressreader.android.AppComponent;
import app.di2.AppContainer;
import com.evsanor.pressreader.android.common.rx.RxBus;
import com.evsanor.pressreader.android.core.AppConfig;
import com.evsanor.pressreader.android.core.AudioFocusHelper;
import com.evsanor.pressreader.android.core.DeviceUtils;
import com.evsanor.pressreader.android.core.Prompt;
import com.evsanor.pressreader.android.core.PurchaseFlow;
import com.evsanor.pressreader.android.core.SignInPrompt;
import com.evsanor.pressreader.android.core.StoragePaths;
import com.evsanor.pressreader.android.core.TaskRunner;
import com.evsanor.pressreader.android.core.analytics.tracking.radio.ListenEvent;
import com.evsanor.pressreader.android.core.library.MyLibraryItem;
import com.evsanor.pressreader.android.core.logging.AppLogger;
import com.evsanor.pressreader.android.core.model.Article;
import com.evsanor.pressreader.android.flow.RalraRo;
import com.evsanor.pressreader.android.flow.RalraRoBuilder;
import com.evsanor.pressreader.android.flow.RalraRoListener;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.radio.events.RadioProviderEvent;
import com.evsanor.pressreader.android.radio.events.TrackChangedEvent;
import com.evsanor.pressreader.android.radio.media.MediaSessionHelper;
import com.evsanor.pressreader.android.radio.model.RadioContent;
import com.evsanor.pressreader.android.radio.model.RadioIssueInfo;
import com.evsanor.pressreader.android.radio.model.RadioTrack;
import com.evsanor.pressreader.android.radio.model.Section;
import com.evsanor.pressreader.android.radio.provider.RadioProvider;
import com.evsanor.pressreader.android.radio.provider.SectionedRadioProvider;
import com.evsanor.pressreader.android.ui.ActionPopup;
import com.evsanor.pressreader.android.ui.CompatPopupWindow;
import com.evsanor.pressreader.android.ui.Screen;
import com.evsanor.pressreader.android.ui.menu.PopupMenuAdapter;
import com.evsanor.pressreader.android.ui.menu.PopupMenuItem;
import com.evsanor.pressreader.android.ui.menu.SimplePopupMenuAdapter;
import com.evsanor.pressreader.android.util.io.FileUtils;

import pdf.render.PageRenderer;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.evsanor.pressreader.android.core.GetIssuesResponse;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.radio.service.RadioService;
import com.evsanor.pressreader.android.radio.ui.widget.ArticleVoteControl;
import com.evsanor.pressreader.android.radio.ui.widget.HomeFeedRadioPagePreview;
import com.evsanor.pressreader.android.radio.ui.widget.RadioPagePreview;
import com.evsanor.pressreader.android.view.DotPager;

import ep.odyssey.PdfDocument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@Screen
public class RadioActivity extends AppComponent {

    public Article selectedArticle;
    /**
     * Track length in milliseconds from the media metadata. Zero means unknown.
     */
    public int duration;
    public RadioProvider playlist;
    public RalraRo ralraRo;
    public MediaSessionHelper mediaSessionHelper;
    public MediaControllerCompat mediaController;
    public boolean loading = false;
    public ProgressDialog progressDialog;
    public PageRenderer pageRenderer;
    public MyLibraryItem issue;
    public ArticleVoteControl voteControl;

    public TextView leftTimeView;
    public TextView playedTimeView;
    public ActionPopup popup;
    public ImageView articleImage;
    public RadioPagePreview pagePreview;

    public ImageView playPauseButton;
    public ImageView prevButton;
    public ImageView nextButton;
    public ViewSwitcher articleSwitcher;
    public SeekBar volumeBar;
    public SeekBar progressBar;
    public DotPager dotPager;
    public MenuItem progressMenuItem;

    public int playbackPosition;

    public AudioManager audioManager;

    public Handler handler = new Handler();
    public SimpleDateFormat timeFormat;

    public PurchaseFlow purchaseFlow;

    /**
     * Set by onScroll and run, then cleared, on finger-up in the switcher's touch listener.
     */
    public ScrollDirection pendingGesture;
    public boolean isPlaying;

    /**
     * -1 matches no section, so the first preview always shows the section banner.
     */
    public int currentSectionIndex = -1;
    public boolean paused = false;
    public MenuItem actionsMenuItem;
    public String issueCid;
    public Service service;
    public Date issueDate;
    public boolean issueLoaded;
    public PowerManager.WakeLock wakeLock;
    public PopupWindow tipWindow;
    public ListenEvent.Progress progressTracker;

    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private final io.reactivex.disposables.CompositeDisposable providerDisposables = new io.reactivex.disposables.CompositeDisposable();
    private RadioIssueInfo boundIssueInfo;

    /**
     * If no activity handles the install action, a non-cancelable error dialog is shown and its
     * only button closes the screen.
     */
    public final void launchTtsInstall(int requestCode) {
        Intent intent = new Intent();
        intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            AppLogger.INSTANCE.error("RadioActivity", ex);
            AlertDialog.Builder alert = new AlertDialog.Builder(RadioActivity.this);
            alert.setTitle(R.string.error_dialog_title);
            alert.setMessage(R.string.error_tts_not_supported);
            alert.setCancelable(false);
            alert.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alert.show();
        }

    }

    public final void checkTtsData() {
        // Any failure here is only printed. No result arrives, so the player is not started.
        try {
            Intent check = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            startActivityForResult(check, 10002);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The command name and the ARG_TTS_FORCE_ENGLISH key are matched as strings by the receiver of
     * sendCommand.
     */
    public final void sendInitPlayerCommand(boolean forceEnglish) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ARG_TTS_FORCE_ENGLISH", forceEnglish);
        mediaController.sendCommand("COMMAND_INIT_MEDIA_PLAYER_AND_PLAY", bundle, null);
    }

    /**
     * Computes completion for the listen event before teardown. Durations of 59 minutes or more
     * are treated as unknown (0), and an unknown duration falls back to the played position, which
     * makes completion 1. Example: duration 120000 ms at position 30000 gives 0.25; duration
     * 3600000 ms at any position gives 1. A duration and position both 0 also give 1 instead of
     * dividing by zero.
     */
    public final void cleanup() {
        if (progressTracker != null) {
            // we need duration here because it's trackable only
            // in case it less than 59 minutes
            long duration = this.duration;
            if (duration >= TimeUnit.MINUTES.toMillis(59))
                duration = 0;
            if (duration == 0)
                duration = playbackPosition;
            progressTracker.completion = duration == 0f ? 1f : (float) playbackPosition / duration;
        }
        loading = false;
        if (popup != null && popup.f()) {
            popup.dismiss();
            popup = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (pageRenderer != null) {
            pageRenderer.release();
        }
        if (ralraRo != null) {
            ralraRo.release();
            ralraRo = null;
        }
        TaskRunner.INSTANCE.execute(new TaskRunner.Task("RadioActivity cleanup on destroy") {
            @Override
            public void run() {
                FileUtils.delete(StoragePaths.getDir("radio"));
            }
        });
    }

    @Override
    public void finish() {
        // cleanup also runs from onDestroy, so a finished activity passes through it twice. Popup,
        // progress dialog and article flow are nulled here, so the second pass skips them.
        cleanup();
        super.finish();
    }

    /**
     * The dialog can be cancelled with back but not by touching outside, and cancelling closes the
     * screen.
     */
    public void loadIssue() {
        loading = true;
        progressDialog = ProgressDialog.show(this, "",
                getText(R.string.dlg_processing), true, true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        disposables.add(
                io.reactivex.Completable.fromAction(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        if (issue != null) {
                            // pageRenderer is built only when a library item exists and its PDF is
                            // available and supported. Otherwise it stays null and the page
                            // preview is bound with null.
                            if (PdfDocument.isPDFSupported() && issue.isPdfAvailable()) {
                                pageRenderer = new PageRenderer(issue, true);
                            }
                        }
                    }
                })
                        .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                if (pageRenderer != null && boundIssueInfo != null && !isFinishing())
                                    pagePreview.bind(pageRenderer, issue, boundIssueInfo);
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            // Renderer failures are only printed and do not stop the screen.
                            @Override
                            public void accept(Throwable e) throws Exception {
                                e.printStackTrace();
                            }
                        })
        );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both actions are deferred 250 ms and skipped if the screen is finishing by then.
        if (popup != null && popup.f()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        popup.dismiss();
                        popup.d();
                    }
                }
            }, 250);
        }

        if (tipWindow != null && tipWindow.isShowing()) {
            // The tip is resized from dimension resources, which can differ in the new
            // configuration.
            tipWindow.update((int) getResources().getDimension(R.dimen.radio_tip_width), (int) getResources().getDimension(R.dimen.radio_tip_height));
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    voteControl.refreshLayout();
                }
            }
        }, 250);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        b(9);

        mediaSessionHelper = new MediaSessionHelper(this);
        mediaSessionHelper.setCallback(new MediaControllerCallback());

        // Without "issue_cid" the default service is used and issueCid and issueDate stay null.
        // That selects HomeFeedRadioPagePreview in setupViews and hides the comments button when
        // no library item is found.
        if (!getIntent().hasExtra("issue_cid")) {
            this.service = AppConfig.getDefaultService();
        } else {
            issueCid = getIntent().getStringExtra("issue_cid");
            service = getAppInstance().getServiceManager().getByName(getIntent().getStringExtra("issue_service_name"));
            try {
                // The date extra must be yyyyMMdd. A missing or bad value finishes before any view
                // is built.
                issueDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(getIntent().getStringExtra("issue_date"));
            } catch (Exception e) {
                finish();
                return;
            }
            setTitle(getIntent().getStringExtra("issue_title") + " \u22c5 "
                    + new SimpleDateFormat(getString(R.string.date_format_1), Locale.getDefault()).format(issueDate));
        }


        timeFormat = new SimpleDateFormat("m:ss", Locale.getDefault());
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        issue = getAppInstance().getMyLibrary().getItem(issueCid, issueDate);

        // Each provider event replaces the playlist and adds new subscriptions for it. The menu
        // item and progress control visibility follow the provider type.
        disposables.add(RxBus.INSTANCE.listen(RadioProviderEvent.class)
                .a(result -> {
                    playlist = result.provider;
                    providerDisposables.clear();

                    actionsMenuItem.setVisible(playlist instanceof SectionedRadioProvider);
                    findViewById(R.id.radio_playback_progress_control).setVisibility(playlist.isProgressHidden() ? View.GONE : View.VISIBLE);
                    providerDisposables.add(playlist.trackChanges.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((TrackChangedEvent event) -> {
                        // The slide animation must be set before showNext, or the switch uses the
                        // previous direction.
                        applySlideAnimation(event);
                        articleSwitcher.showNext();
                        showArticlePreview(articleSwitcher.getCurrentView());
                    }));
                    providerDisposables.add(playlist.positionUpdates.c(position -> setPlaybackPosition(this, position)));
                    providerDisposables.add(playlist.content
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((io.reactivex.functions.Consumer<RadioContent>) (radioTrack) -> {
                                if (radioTrack == null)
                                    return;
                                // issueLoaded stops loadIssueOnResume from loading again. The
                                // progress dialog from loadIssue is dismissed here, not by the
                                // loadIssue chain.
                                issueLoaded = true;

                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                loading = false;

                                // Checked after the dialog is dismissed so a closing screen still
                                // loses its dialog, but nothing else is touched.
                                if (isFinishing())
                                    return;
                                // Content that is not a RadioIssueInfo gets default issue info, so
                                // the code below always has an info object.
                                RadioIssueInfo radioTrackInfo = radioTrack instanceof RadioIssueInfo ? (RadioIssueInfo) radioTrack : new RadioIssueInfo();
                                articleImage = (ImageView) articleSwitcher.getCurrentView().findViewById(R.id.article_preview_image);

                                final boolean needShowVoteControls = !radioTrackInfo.hideVoting && getAppInstance().getSettings().features.votingEnabled;

                                voteControl.setVisibility(needShowVoteControls ? View.VISIBLE : View.GONE);

                                // The tip is shown on every content delivery unless the
                                // "radio_popup_invisibility" preference is true. Any touch on it
                                // dismisses it, and dismissal nulls tipWindow.
                                boolean hidePopup = getAppInstance().getUserSettings().preferences.getBoolean("radio_popup_invisibility", false);

                                if (!hidePopup) {
                                    View tipView = LayoutInflater.from(RadioActivity.this).inflate(R.layout.radio_tip, null, false);
                                    int tipWidth = (int) getResources().getDimension(R.dimen.radio_tip_width);
                                    int tipHeight = (int) getResources().getDimension(R.dimen.radio_tip_height);
                                    Context context = tipView.getContext();
                                    PopupWindow window = new CompatPopupWindow(context);
                                    window.setContentView(tipView);
                                    window.setWidth(tipWidth);
                                    window.setHeight(tipHeight);
                                    window.setFocusable(true);
                                    CompatPopupWindow.applyDefaults(window);
                                    tipWindow = window;

                                    tipWindow.setOutsideTouchable(true);
                                    tipWindow.setTouchable(true);
                                    tipWindow.setFocusable(true);
                                    tipWindow.setBackgroundDrawable(new BitmapDrawable());
                                    tipWindow.setOnDismissListener(() -> tipWindow = null);

                                    tipView.setOnTouchListener((v, event) -> {
                                        tipWindow.dismiss();
                                        return true;
                                    });
                                    if (!tipWindow.isShowing() && !isFinishing()) {
                                        // Posted so the window is shown after the current message,
                                        // anchored on the switcher.
                                        handler.post(() -> tipWindow.showAtLocation(articleSwitcher, Gravity.CENTER, 0, 0));
                                    }
                                }

                                boundIssueInfo = radioTrackInfo;
                                pagePreview.bind(pageRenderer, issue, radioTrackInfo);
                            }, (io.reactivex.functions.Consumer<Throwable>) (error -> {
                                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                                alert.setTitle(R.string.error_dialog_title);
                                alert.setMessage(R.string.no_radio);
                                alert.setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                                    dialog.cancel();
                                    finish();
                                });
                                alert.show();
                            })));
                }));


        RalraRoBuilder builder = new RalraRoBuilder(this);
        builder.setIssue(issue);
        builder.service = service;
        builder.listener = new RalraRoListener() {
            @Override
            public void onArticleShown() {
                DeviceUtils.update(selectedArticle);
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onArticleOpen(Article article) {
                // Result code 3 returns the id from selectedArticle, which the comments button
                // sets, and closes the radio screen.
                setResult(3, new Intent().putExtra("article_id", selectedArticle.getId()));
                finish();
            }

            @Override
            public void onArticleDetailsOpen(Article article) {
                setResult(3, new Intent().putExtra("article_id", selectedArticle.getId()));
                finish();
            }

            @Override
            public void onSectionChanged(String sid, String sname) {
                if (selectedArticle != null) {
                    selectedArticle.sectionName = sname;
                }
            }
        };
        ralraRo = builder.build();
        ralraRo.getOptions().closeOnFinish = false;
        // The extra defaults to true. The two back options are always set as an opposite pair.
        if (getIntent().getBooleanExtra("issue_back_pageview", true)) {
            ralraRo.getOptions().backToPageView = true;
            ralraRo.getOptions().backToArticle = false;
        } else {
            ralraRo.getOptions().backToPageView = false;
            ralraRo.getOptions().backToArticle = true;
        }

        setupViews();
    }

    public void setupViews() {
        setContentView(R.layout.radio_listen);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        this.leftTimeView = (TextView) findViewById(R.id.radio_playback_left);
        this.playedTimeView = (TextView) findViewById(R.id.radio_playback_played);
        this.progressBar = (SeekBar) findViewById(R.id.radio_playback_progress);
        this.progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.playPauseButton = (ImageView) findViewById(R.id.playback_control_play);
        this.playPauseButton.setColorFilter(ContextCompat.getColor(getBaseContext(), R.color.grey_1));
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPlay();
            }
        });
        this.prevButton = (ImageView) findViewById(R.id.playback_control_prev);
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPreviousArticle();
            }
        });
        this.nextButton = (ImageView) findViewById(R.id.playback_control_next);
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNextArticle();
            }
        });
        // Index 0 places the preview behind the other children of main_frame.
        pagePreview = issueCid == null ? new HomeFeedRadioPagePreview(this) : new RadioPagePreview(this);
        ((ViewGroup) findViewById(R.id.main_frame)).addView(pagePreview, 0);

        this.articleSwitcher = (ViewSwitcher) findViewById(R.id.article_preview_switcher);
        final GestureDetector gestureDetector = new GestureDetector(new ArticleSwipeListener());
        this.articleSwitcher.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs the gesture that onScroll stored, but only on finger-up and only when the
                // detector did not consume the event as a fling. pendingGesture is cleared
                // afterwards so one drag fires once. The listener always returns true so the
                // switcher keeps getting the move events.
                if (!gestureDetector.onTouchEvent(event) && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP && pendingGesture != null) {
                    switch (pendingGesture) {
                        case PreviousArticle:
                            playPreviousArticle();
                            break;
                        case NextArticle:
                            playNextArticle();
                            break;
                        case NextSection:
                            playNextSection();
                            break;
                        case PreviousSection:
                            playPreviousSection();
                            break;
                    }
                    pendingGesture = null;
                }
                return true;
            }
        });

        this.dotPager = (DotPager) findViewById(R.id.dotPager);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        volumeBar = (SeekBar) findViewById(R.id.playback_control_volume);
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (audioManager == null)
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Flags 0 change the music stream without showing the system volume panel. The
                // mute, loud and volume-key handlers all go through this listener.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Unfocusable so D-pad keys reach onKeyDown for track and section navigation instead of
        // moving the bar.
        volumeBar.setFocusable(false);

        voteControl = (ArticleVoteControl) findViewById(R.id.vote_control);
        voteControl.setCid(issueCid, service);
        voteControl.setDate(issueDate);
        findViewById(R.id.playback_control_mute).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeBar.setProgress(0);
            }
        });

        findViewById(R.id.playback_control_loud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volumeBar.setProgress(volumeBar.getMax());
            }
        });

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (this.issue == null) {
            findViewById(R.id.comments_btn).setVisibility(View.INVISIBLE);
        } else if (this.issue.commentsDisabled || !getAppInstance().getSettings().features.commentsEnabled) {
            findViewById(R.id.comments_btn).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.comments_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening comments pauses playback if playing and anchors the article flow on
                    // the button.
                    if (issue.articleIndex != null) {
                        RadioTrack article = playlist.getCurrentTrack();
                        selectedArticle = issue.articleIndex.findArticle(article.articleId);
                        if (selectedArticle != null) {
                            togglePlayback(false);
                            ralraRo.setAnchor(view);
                            ralraRo.open(selectedArticle, (String) null);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void onDestroy() {
        cleanup();
        super.onDestroy();
        disposables.clear();
        providerDisposables.clear();
        if (purchaseFlow != null) {
            purchaseFlow.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TTS setup chain. 10002 is the data-check result: pass starts the player, anything else
        // asks to install (10001) or finishes. The install result (10001) checks again. 10000
        // comes back from the language download offered in onTtsLanguageMissing and starts the
        // player without forcing English.
        if (requestCode == 10002) {

            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                sendInitPlayerCommand(false);
            } else {
                showConfirmDialog(null, getString(R.string.tts_not_installed), getString(R.string.btn_ok), null,
                        new Runnable() {
                            @Override
                            public void run() {
                                launchTtsInstall(10001);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, null);
            }
        } else if (requestCode == 10000) {
            sendInitPlayerCommand(false);
        } else if (requestCode == 10001) {
            checkTtsData();
        }

        // Every result is also passed to the article flow, including the TTS request codes above.
        if (ralraRo != null)
            ralraRo.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Media button intents carry a KeyEvent and are routed to onKeyDown. Views are built first
        // if they do not exist yet.
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent != null) {
            if (articleSwitcher == null)
                setupViews();
            onKeyDown(keyEvent.getKeyCode(), keyEvent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unauthorized users must sign in before playback resumes or the issue loads. Cancelling
        // the prompt closes the screen.
        if (getAppInstance().getUserSettings().isAuthorized()) {
            resumePlayback();
            loadIssueOnResume();
        } else {
            Prompt signInPanel = new SignInPrompt(this);
            signInPanel.successCallback = new Prompt.SuccessCallback() {
                @Override
                public void onSuccess() {
                    resumePlayback();
                    loadIssueOnResume();
                }
            };
            signInPanel.cancelCallback = new Prompt.CancelCallback() {
                @Override
                public void onCancel() {
                    finish();
                }
            };
            signInPanel.show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        MediaSessionHelper helper = this.mediaSessionHelper;
        // The browser is created only if none is held. onStop nulls it after disconnecting, so the
        // next start reconnects to RadioService.
        if (helper.mediaBrowser == null) {
            Context context = helper.context;
            helper.mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, RadioService.class), helper.connectionCallback, null);
            helper.mediaBrowser.connect();
        }
        Log.d("a.a.a.a.o6.k.f", "onStart: Creating MediaBrowser, and connecting");
    }

    @Override
    public void onStop() {
        // The wake lock is released here whenever the screen stops.
        releaseWakeLock();
        MediaSessionHelper helper = this.mediaSessionHelper;
        MediaControllerCompat controller = helper.mediaController;
        if (controller != null) {
            controller.unregisterCallback(helper.controllerCallback);
            helper.mediaController = null;
        }
        MediaBrowserCompat browser = helper.mediaBrowser;
        if (browser != null && browser.isConnected()) {
            helper.mediaBrowser.disconnect();
            helper.mediaBrowser = null;
        }
        helper.release();
        Log.d("a.a.a.a.o6.k.f", "onStop: Releasing MediaController, Disconnecting from MediaBrowser");
        super.onStop();
    }

    public void resumePlayback() {
        // Does nothing while loading or when not playing. A paused player is toggled, and
        // otherwise only the preview is redrawn.
        if (loading || !isPlaying)
            return;

        if (this.paused) {
            requestPlay();
        } else {
            showArticlePreview(articleSwitcher.getCurrentView());
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        togglePlayback(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (j() != null) {
            j().c(true);
        }
        getMenuInflater().inflate(R.menu.radio, menu);
        progressMenuItem = menu.findItem(R.id.menu_progress);
        actionsMenuItem = menu.findItem(R.id.menu_actions);

        updateMenuVisibility();
        return super.onCreateOptionsMenu(menu);
    }

    public void updateMenuVisibility() {
        // The progress item shows only before playback has started, when neither playing nor
        // paused.
        progressMenuItem.setVisible(!isPlaying && !paused);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_actions) {
            View anchorView = findViewById(R.id.menu_actions);
            // Builds one row per section with its track count, checking the current section. A
            // popup that is already open is left as is.
            if ((popup == null || !popup.f()) && playlist.getSections() != null) {
                List<PopupMenuItem> migrateMenu = new ArrayList<>(playlist.getSections().size());
                for (int i = 0; i < playlist.getSections().size(); i++) {
                    PopupMenuItem entry = new PopupMenuItem(0, 0, ((Section) playlist.getSections().get(i)).title,
                            String.valueOf(playlist.getTracks(i).size()), playlist.getCurrentSectionIndex() == i,
                            position -> selectArticle(position));
                    migrateMenu.add(entry);
                }
                popup = ActionPopup.create(this);
                popup.t = anchorView;
                PopupMenuAdapter listAdapter = new SimplePopupMenuAdapter(this, migrateMenu);
                listAdapter.itemLayout = R.layout.menu_list_item_light_noicon;
                listAdapter.headerLayout = R.layout.menu_list_item_header_light;
                popup.a(listAdapter);
                popup.d();
            }
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Home stops playback in the service before leaving.
            mediaController.sendCommand("COMMAND_RADIO_FORCE_STOP", null, null);
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void selectArticle(int id) {
        playlist.select(id);
    }

    public void playNextArticle() {
        playlist.next();
    }

    public void playNextSection() {
        playlist.nextSection();
    }

    public void playPreviousArticle() {
        playlist.previous();
    }

    public void playPreviousSection() {
        playlist.previousSection();
    }

    public void requestPlay() {
        togglePlayback(true);
    }

    /**
     * With forced false this can only pause, and only while playing; startActivity and the
     * comments button rely on that. With forced true it is a real toggle, so requestPlay pauses
     * when already playing.
     */
    public void togglePlayback(boolean forced) {
        if (!forced && !isPlaying)
            return;
        if (isPlaying) {
            mediaController.getTransportControls().pause();
        } else {
            mediaController.getTransportControls().play();
        }
    }

    @Override
    public boolean onKeyDown(int keyCodes, KeyEvent event) {
        switch (keyCodes) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                requestPlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                playNextArticle();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                playNextArticle();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                playPreviousArticle();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                playNextSection();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                playPreviousSection();
                break;
            // Volume keys move the bar one step, clamped to 0..max. Returning true keeps the
            // system from also handling the key.
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeBar.setProgress(Math.min(volumeBar.getProgress() + 1, volumeBar.getMax()));
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeBar.setProgress(Math.max(volumeBar.getProgress() - 1, 0));
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                playPreviousArticle();
                break;
            // Playback is force-stopped before the default back handling.
            case KeyEvent.KEYCODE_BACK:
                mediaController.sendCommand("COMMAND_RADIO_FORCE_STOP", null, null);
                super.onKeyDown(keyCodes, event);
            default:
                return super.onKeyDown(keyCodes, event);
        }
        return true;
    }

    public static void onDurationChanged(RadioActivity ctx, int duration) {
        if (ctx.isFinishing())
            return;
        //hide progress menu item
        if (ctx.progressMenuItem != null)
            ctx.progressMenuItem.setVisible(false);
        ctx.duration = duration;
        ctx.progressBar.setMax(ctx.duration);
        // Seeking is enabled only for a known duration under 59 minutes (3540000 ms). This matches
        // the limit in updateTimeLabels and cleanup.
        ctx.progressBar.setEnabled(ctx.duration > 0 && ctx.duration < TimeUnit.MINUTES.toMillis(59));
        ctx.updateTimeLabels(ctx.duration, 0);
        // Keeps the screen awake only when audio focus is held and playback is not paused.
        if (AudioFocusHelper.isGranted() && !ctx.paused) {
            ctx.acquireWakeLock();
        }
    }

    public final void acquireWakeLock() {
        // Calling this again does nothing while a lock is held. SCREEN_BRIGHT_WAKE_LOCK keeps the
        // screen on during playback.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "PressReader:radio");
            wakeLock.acquire();
        }
    }

    public final void releaseWakeLock() {
        if (wakeLock != null) {
            // Nulled so the next acquire creates a fresh lock.
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Remaining time is formatted with the "m:ss" pattern on a Date built from milliseconds.
     * Example: duration 185000 and position 65000 leave 120000, shown as "2:00". The label is
     * hidden for durations of 59 minutes or more, which the minute field could not show.
     */
    public final void updateTimeLabels(long durationMs, long positionDuration) {
        long leftTime = Math.abs(durationMs - positionDuration);

        this.leftTimeView.setText(this.timeFormat.format(new Date(leftTime)));
        this.leftTimeView.setVisibility(durationMs > 0 && durationMs < TimeUnit.MINUTES.toMillis(59)
                && positionDuration < TimeUnit.MINUTES.toMillis(59)
                ? View.VISIBLE : View.INVISIBLE);
    }

    public static void setPlaybackPosition(RadioActivity ctx, int position) {
        // Position updates are dropped while paused, so the labels and bar freeze at the last
        // playing position.
        if (ctx.isFinishing() || ctx.paused)
            return;
        ctx.playbackPosition = position;
        ctx.updateTimeLabels(ctx.duration, ctx.playbackPosition);
        ctx.playedTimeView.setText(ctx.timeFormat.format(new Date(ctx.playbackPosition)));
        ctx.progressBar.setProgress(ctx.playbackPosition);
    }

    public static boolean isSectionMode(RadioActivity ctx) {
        return ctx.playlist instanceof SectionedRadioProvider;
    }

    public static void playAndReleaseWakeLock(RadioActivity ctx) {
        ctx.requestPlay();
        ctx.releaseWakeLock();
    }

    public final void setPlayingState(boolean paused) {
        if (paused) {
            this.paused = true;
            releaseWakeLock();
            playPauseButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        } else {
            // Without audio focus the resume is ignored: paused stays true, no wake lock is taken,
            // and the button keeps the play icon.
            if (!AudioFocusHelper.isGranted()) {
                return;
            }
            this.paused = false;
            acquireWakeLock();
            playPauseButton.setImageResource(R.drawable.ic_pause_black_24dp);
        }
    }

    public final void applySlideAnimation(TrackChangedEvent event) {
        // Direction 1 slides left, 2 right, 3 up, 4 down. Any other value keeps the previous
        // animations.
        switch (event.direction) {
            case 1:
                articleSwitcher.setInAnimation(this, R.anim.slide_left_in_750ms);
                articleSwitcher.setOutAnimation(this, R.anim.slide_left_out_750ms);
                break;
            case 2:
                articleSwitcher.setInAnimation(this, R.anim.slide_right_in_750ms);
                articleSwitcher.setOutAnimation(this, R.anim.slide_right_out_750ms);
                break;
            case 3:
                articleSwitcher.setInAnimation(this, R.anim.slide_up_in);
                articleSwitcher.setOutAnimation(this, R.anim.slide_up_out);
                break;
            case 4:
                articleSwitcher.setInAnimation(this, R.anim.slide_down_in);
                articleSwitcher.setOutAnimation(this, R.anim.slide_down_out);
                break;
        }
    }

    public void showArticlePreview(View articlePreview) {
        String emptyDuration = getString(R.string.media_000);
        leftTimeView.setText(emptyDuration);
        leftTimeView.setVisibility(View.VISIBLE);

        playedTimeView.setText(R.string.media_000);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setEnabled(false);

        RadioTrack article = playlist.getCurrentTrack();
        // With no current track, playback skips to the next section instead of showing a preview.
        if (article == null) {
            playNextSection();
            return;
        }
        final TextView title = (TextView) articlePreview.findViewById(R.id.article_preview_title);
        final ImageView img = (ImageView) articlePreview.findViewById(R.id.article_preview_image);

        title.setText(article.title);
        voteControl.bind(article, article.likeCount, article.dislikeCount, article.userVote);
        playPauseButton.setEnabled(true);

        img.setImageBitmap(null);
        img.setVisibility(View.GONE);

        boolean isSectionMode = isSectionMode(this);

        pagePreview.setTrack(article);

        if (isSectionMode) {
            final Section section = (Section) playlist.getSections().get(playlist.getCurrentSectionIndex());
            final View sectionFrameView = articlePreview.findViewById(R.id.section_frame);

            // currentSectionIndex starts at -1, so the first section always shows its banner. The
            // banner fades from 1 to 0 over 1000 ms, starting 2000 ms after it appears.
            if (currentSectionIndex != playlist.getCurrentSectionIndex()) {
                sectionFrameView.setVisibility(View.VISIBLE);
                sectionFrameView.setAlpha(1f);
                ((TextView) sectionFrameView.findViewById(R.id.section_title)).setText(section.title);
                ((TextView) sectionFrameView.findViewById(R.id.section_subtitle)).setText(getTitle());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator alpha = ObjectAnimator.ofFloat(sectionFrameView, "alpha", 1.0f, 0.0f).setDuration(1000);
                        alpha.setInterpolator(new LinearInterpolator());
                        alpha.start();
                    }
                }, 2000);
                currentSectionIndex = playlist.getCurrentSectionIndex();
                // The dot pager is rebuilt only when the section changes. Within a section only
                // its position moves.
                dotPager.setup(playlist.getTracks(currentSectionIndex).size(), playlist.getCurrentTrackIndex());
            } else {
                sectionFrameView.setVisibility(View.GONE);
                dotPager.setCurrentItem(playlist.getCurrentTrackIndex());
            }
            if (progressMenuItem != null)
                progressMenuItem.setVisible(true);
        }

        acquireWakeLock();
        // Previous is disabled only at the first track of the first section. Next is disabled on
        // the last track.
        prevButton.setEnabled(playlist.getCurrentSectionIndex() != 0 || playlist.getCurrentTrackIndex() != 0);
        nextButton.setEnabled(!playlist.isLastTrack());
        pagePreview.refresh();
    }

    public final void setViewMargins(View control, int margins) {
        // The view's layout params must be MarginLayoutParams, or the cast throws.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) control.getLayoutParams();
        mlp.setMargins(margins, margins, margins, margins);
        control.setLayoutParams(mlp);
    }

    /**
     * The dialog cannot be dismissed without a button, so one of the three callbacks, or none if
     * null, always decides the outcome. The neutral button, labelled negativeAction, runs
     * onNegativeCancelListener.
     */
    public void showConfirmDialog(String title, String message, String positive,
                                  String negativeAction, Runnable onPositiveClickListener, Runnable onNegativeClickListener, Runnable onNegativeCancelListener) {
        if (isFinishing())
            return;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setCancelable(false);
        alert.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onNegativeClickListener != null)
                    onNegativeClickListener.run();
            }
        });
        alert.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onPositiveClickListener != null)
                    onPositiveClickListener.run();
            }
        });
        alert.setNeutralButton(negativeAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (onNegativeCancelListener != null)
                    onNegativeCancelListener.run();
            }
        });

        alert.show();
    }

    /**
     * The page view is tracked on every resume, but the issue loads only while it is neither
     * loaded nor loading.
     */
    public final void loadIssueOnResume() {
        getAppInstance().analytics.trackPageView("/pressreader/radio");
        if (!issueLoaded && !loading) {
            loadIssue();
        }
    }

    public final void purchaseIssue() {
        purchaseFlow = getAppInstance().createPurchaseFlow(this);
        // The purchase id is issueCid followed by the issue date as eight digits, yyyyMMdd.
        // issueDate must be non-null here, or formatting throws.
        purchaseFlow.setIssue(String.format("%s%s",
                        issueCid, new SimpleDateFormat("yyyyMMdd", Locale.US).format(issueDate)),
                service);
        purchaseFlow.purchaseListener = new PurchaseFlow.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean purchased) {
                // After a purchase playback is toggled and the service is told the issue is now
                // owned.
                if (purchased) {
                    requestPlay();
                    mediaController.sendCommand("COMMAND_ISSUE_PURCHASED", null, null);
                }
            }
        };

        purchaseFlow.issuesListener = new PurchaseFlow.IssuesListener() {
            @Override
            public void onShowIssues(GetIssuesResponse response) {
                getAppInstance().router.openIssues(RadioActivity.this, false, response);
            }

            @Override
            public void onOpenIssue(GetIssuesResponse response) {
                startActivity(getAppInstance().router.createIssueIntent(response));
            }
        };
        purchaseFlow.start();
    }

    public final AppContainer getAppInstance() {
        return AppContainer.INSTANCE;
    }

    public enum ScrollDirection {
        NextArticle,
        PreviousArticle,
        NextSection,
        PreviousSection;

        /**
         * Null counts as not horizontal.
         */
        public static boolean isHorizontalDirection(RadioActivity.ScrollDirection direction) {
            return direction == RadioActivity.ScrollDirection.NextArticle || direction == RadioActivity.ScrollDirection.PreviousArticle;
        }
    }

    public class ArticleSwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling acts at once and clears the pending scroll gesture. Because the detector
            // reports the fling as handled on the same UP event, the touch listener does not also
            // run the pending action.
            pendingGesture = null;
            // Horizontal wins when both axes have equal speed only if X is strictly greater.
            // Otherwise vertical flings change sections, and they are ignored outside section
            // mode. A negative velocity means leftward or upward, which maps to "next".
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX < 0) {
                    playNextArticle();
                } else {
                    playPreviousArticle();
                }
            } else if (isSectionMode(RadioActivity.this)) {
                if (velocityY < 0) {
                    playNextSection();
                } else {
                    playPreviousSection();
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            View issuePreviewFrame = articleSwitcher.getCurrentView();
            // By operator precedence this reads (no pending gesture AND mostly horizontal) OR (the
            // pending gesture is already horizontal). Once a drag has started sideways it stays
            // horizontal even if it drifts vertically.
            if (pendingGesture == null && Math.abs(distanceX) > Math.abs(distanceY) || ScrollDirection.isHorizontalDirection(pendingGesture)) {
                // Scroll distance is previous minus current position, so a positive distanceX
                // means the finger moved left, which is "next". At the first or last track the
                // drag is refused and the frame does not move.
                if (distanceX < 0 && playlist.isFirstTrack() || distanceX > 0 && playlist.isLastTrack()) {
                    return false;
                }
                pendingGesture = distanceX > 0 ? ScrollDirection.NextArticle : ScrollDirection.PreviousArticle;
                // The frame is moved by shifting its bounds directly, without changing layout
                // params. The track change itself waits for ACTION_UP in the touch listener.
                issuePreviewFrame.setLeft(issuePreviewFrame.getLeft() - (int) distanceX);
                issuePreviewFrame.setRight(issuePreviewFrame.getRight() - (int) distanceX);
            } else if (isSectionMode(RadioActivity.this)) {
                if (distanceY < 0 && playlist.isFirstSection() || distanceY > 0 && playlist.isLastSection()) {
                    return false;
                }
                pendingGesture = distanceY > 0 ? ScrollDirection.NextSection : ScrollDirection.PreviousSection;
                issuePreviewFrame.setTop(issuePreviewFrame.getTop() - (int) distanceY);
                issuePreviewFrame.setBottom(issuePreviewFrame.getBottom() - (int) distanceY);
            }
            return true;
        }
    }

    public class MediaControllerCallback extends MediaSessionHelper.Callback {
        @Override
        public void onControllerConnected(MediaControllerCompat mediaController) {
            RadioActivity.this.mediaController = mediaController;
            // The intent extras are passed unchanged to the service along with the provider init
            // command.
            RadioActivity.this.mediaController.sendCommand("COMMAND_INIT_RADIO_PROVIDER", RadioActivity.this.getIntent().getExtras(), null);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            // A null state counts as not playing. paused is always set to the opposite of
            // isPlaying, unless setPlayingState refuses to resume without audio focus.
            isPlaying = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;

            setPlayingState(!isPlaying);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            if (metadata == null) {
                return;
            }

            // A missing duration key reads as 0, which disables the progress bar. The long is
            // narrowed to int milliseconds.
            onDurationChanged(RadioActivity.this, (int) metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        }

        @Override
        public void onTtsLanguageMissing() {
            // Three outcomes: Download installs voice data and returns through request 10000,
            // Cancel closes the screen, and the neutral button starts playback with English
            // forced.
            showConfirmDialog(null,
                    RadioActivity.this.getString(R.string.tts_language_not_installed),
                    getString(R.string.btn_download),
                    getString(R.string.tts_use_english),
                    () -> launchTtsInstall(10000),
                    () -> finish(),
                    () -> sendInitPlayerCommand(true));
        }
    }
}
