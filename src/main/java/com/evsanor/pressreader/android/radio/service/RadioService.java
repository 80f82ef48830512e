/*
 * A media browser service that plays a RadioProvider's tracks through a MediaSessionCompat and is
 * driven by session commands. COMMAND_INIT_RADIO_PROVIDER builds the provider and a player from
 * the command extras. The provider's track events then load tracks into the player, and the
 * player's Handler messages start playback. State goes out through the session, its notification
 * and foreground status, and as integer-coded Messages to registered Messenger clients. A
 * one-second timer reports progress and enforces the free preview limit, while PlaybackController
 * entries record listening for analytics. Audio focus changes, noisy-audio broadcasts and session
 * transport calls all lead into the same pause and resume methods.
 */
package com.evsanor.pressreader.android.radio.service;

import com.evsanor.pressreader.android.core.SharedObjects;
import events.EventBus;
import app.thumbnail.ProviderPageLoader;
import rp.DataProviderEvent;
import session.CurrentSession;
import com.evsanor.pressreader.android.core.AudioFocusHelper;
import com.evsanor.pressreader.android.core.TaskRunner;
import com.evsanor.pressreader.android.core.analytics.tracking.PlaybackController;
import com.evsanor.pressreader.android.core.analytics.tracking.session.PlaybackSession;
import com.evsanor.pressreader.android.core.analytics.tracking.session.PlaybackSource;
import com.evsanor.pressreader.android.core.collections.ArticleCollection;
import app.di2.AppContainer;
import com.evsanor.pressreader.android.model.feed.articles.ArticleListSource;
import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.radio.events.RadioProviderEvent;
import com.evsanor.pressreader.android.radio.events.TrackLoadResult;
import com.evsanor.pressreader.android.radio.model.ProviderState;
import com.evsanor.pressreader.android.radio.model.RadioStartPoint;
import com.evsanor.pressreader.android.radio.model.RadioTrack;
import com.evsanor.pressreader.android.radio.player.FallbackPlayer;
import com.evsanor.pressreader.android.radio.player.MediaPlayer2;
import com.evsanor.pressreader.android.radio.player.PlayerImpl;
import com.evsanor.pressreader.android.radio.provider.ArticleListRadioProvider;
import com.evsanor.pressreader.android.radio.provider.CollectionRadioProvider;
import com.evsanor.pressreader.android.radio.provider.IssueRadioProvider;
import com.evsanor.pressreader.android.radio.provider.RadioProvider;
import com.evsanor.pressreader.android.radio.util.RadioErrorHandler;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.evsanor.pressreader.android.core.Service;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields are public and are changed from the inner SessionCallback, the MessageHandler, the timer
 * task and the Rx consumers. The timer task runs on its own Timer thread, while the trackEvents
 * and stateEvents consumers run on the main thread.
 */
public class RadioService extends MediaBrowserServiceCompat implements AudioFocusHelper.Listener {
    /**
     * Messengers that receive broadcast messages; an entry is dropped once sending to it throws
     * RemoteException.
     */
    public final ArrayList<Messenger> clients = new ArrayList();
    /**
     * Installed as AudioFocusHelper.stateListener in onCreate and cleared in release. With no
     * player yet it only stores the flag in resumeOnFocus. With a player, a true flag while not
     * stopped pauses and marks playback for resumption. A false flag resumes only if resumption is
     * pending and the player is idle.
     */
    public final AudioFocusHelper.StateListener audioFocusListener = new AudioFocusHelper.StateListener() {
        @Override
        public void onFocusChanged(boolean gainFocus) {
            if (RadioService.this.player == null) {
                RadioService.this.resumeOnFocus = gainFocus;
            } else if (gainFocus && !RadioService.this.stopped) {
                AudioFocusHelper.abandonFocus(RadioService.this);
                RadioService.this.player.pause();
                RadioService.this.stopTracker();
                RadioService.this.resumeOnFocus = true;
            } else if (RadioService.this.resumeOnFocus && !gainFocus && !RadioService.this.player.isPlaying()) {
                RadioService.this.resumePlayback();
                RadioService.this.resumeOnFocus = false;
            }
        }
    };
    /**
     * Holds only the stateEvents subscription made during provider init, and is disposed in
     * onDestroy.
     */
    public CompositeDisposable disposables;
    /**
     * Each startPlayback cancels any earlier timer before scheduling a new one, so at most one of
     * them keeps ticking.
     */
    public Timer progressTimer;
    public MediaSessionCompat mediaSession;
    /**
     * Each player is built with this handler, so player callbacks arrive here.
     */
    public MessageHandler handler = new MessageHandler();
    public MediaPlayer2 player;
    public RadioProvider issueProvider;
    public Service issueService;
    /**
     * Assigned only after player.load succeeds, so it always names the last track that loaded
     * without error.
     */
    public RadioTrack currentTrack;
    /**
     * Set to false by loadTrack and to true by startPlayback; resumePlayback and the noisy
     * receiver do nothing while it is false.
     */
    public boolean playing;
    public boolean stopped;
    /**
     * When true at startPlayback, the player is paused instead of started.
     */
    public boolean resumeOnFocus;
    /**
     * Limits startForegroundService to one call until COMMAND_RADIO_FORCE_STOP clears the flag.
     */
    public boolean foregroundStarted;
    public NotificationManagerCompat notificationManager;
    /**
     * startPlayback sets both durations to the same player value, and they are later used to
     * derive the progress of the last tracker entry.
     */
    public int cachedDuration;
    public int duration;
    /**
     * Entry added by updateTracker; its progress is written when the next track loads and again in
     * onDestroy.
     */
    public PlaybackSession.Entry progressTracker;
    public PlaybackController playbackController;
    /**
     * Set by COMMAND_ISSUE_PURCHASED; when true the timer skips the preview limit.
     */
    public boolean purchased = false;
    /**
     * Registered for AUDIO_BECOMING_NOISY in onCreate. It pauses only when playback was started
     * and the player reports playing, then pushes the new state to the clients and the
     * notification.
     */
    public BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (RadioService.this.playing && RadioService.this.player.isPlaying()) {
                RadioService.this.pausePlayback();
                RadioService.this.sendPlaybackState(false);
                RadioService.this.updateNotification();
            }
        }
    };
    /**
     * startPlayback and resumePlayback post this to TaskRunner.shared instead of starting inline;
     * after starting the player it reports playing to the session and the clients.
     */
    public TaskRunner.NamedRunnable radioRunnable = new TaskRunner.NamedRunnable("RadioRunnable") {
        @Override
        public void run() {
            RadioService.this.player.start();
            RadioService.this.sendPlaybackState(true);
        }
    };

    /**
     * updateNotification reads this metadata back through the controller and posts nothing while
     * it is missing, so the metadata must be published first. Does nothing while no track is
     * loaded.
     */
    public final void updateMetadata() {
        if (this.currentTrack != null) {
            MediaSessionCompat mediaSession = this.mediaSession;
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString("android.media.metadata.MEDIA_ID", this.currentTrack.id);
            builder.putString("android.media.metadata.MEDIA_URI", this.currentTrack.uri);
            builder.putString("android.media.metadata.TITLE", this.currentTrack.title);
            builder.putString("android.media.metadata.ARTIST", this.currentTrack.artist);
            builder.putString("android.media.metadata.ALBUM", this.currentTrack.album);
            builder.putBitmap("android.media.metadata.ART", this.currentTrack.art);
            // The duration comes from the player rather than the track, so it reflects the loaded
            // media.
            long trackDuration = this.player.getDuration();
            builder.putLong("android.media.metadata.DURATION", trackDuration);
            mediaSession.setMetadata(builder.build());
        }
    }

    /**
     * Updates the session state first, then sends message 1004 carrying the play flag to every
     * client.
     */
    public void sendPlaybackState(boolean play) {
        updatePlaybackState();
        broadcast(Message.obtain((Handler) null, 1004, Boolean.valueOf(play)));
    }

    /**
     * Runs the player's messages by code. Code 105 starts playback, 102 resets the provider only
     * while playing, 103 and 104 relay TTS session events, and 101 is re-sent to the clients as
     * 1001. Any other code goes to the default Handler.
     */
    public class MessageHandler extends Handler {

        public MessageHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:
                        RadioService.broadcastTo(RadioService.this, Message.obtain((Handler) null, 1001));
                        return;
                    case 102:
                        if (RadioService.this.playing) {
                            RadioService.this.resetProvider();
                        }
                        return;
                    case 103:
                        RadioService.this.mediaSession.sendSessionEvent("EVENT_CHECK_TTS_INSTALLED", (Bundle) null);
                        return;
                    case 104:
                        RadioService.this.mediaSession.sendSessionEvent("EVENT_TTS_INSTALL_LANGUAGE", (Bundle) null);
                        return;
                    case 105:
                        RadioService.this.startPlayback();
                        return;
                    default:
                        super.handleMessage(msg);
                        return;
                }
            } catch (Throwable ignored) {
                // Failures while handling a message are deliberately swallowed
            }
        }
    }

    /**
     * Static forwarders used by the inner SessionCallback and the Rx consumers.
     */
    public static void releaseService(RadioService service) {
        service.release();
    }

    public static void broadcastTo(RadioService radioService, Message message) {
        radioService.broadcast(message);
    }

    public static void loadTrackInto(RadioService radioService, RadioTrack radioTrack) {
        radioService.loadTrack(radioTrack);
    }

    public static void initPlayer(RadioService radioService, boolean forceEnglish) {
        // Needs issueProvider to be set, because the language comes from it.
        radioService.player.initialize(radioService, radioService.issueProvider.getLanguage(), forceEnglish);
    }

    /**
     * iterator.remove drops a dead client without a ConcurrentModificationException. Any other
     * exception is only printed, and that client is kept.
     */
    public final void broadcast(Message msg) {
        Iterator<Messenger> it = this.clients.iterator();
        while (it.hasNext()) {
            Messenger client = it.next();
            try {
                client.send(msg);
            } catch (RemoteException e) {
                // The client is gone, stop sending to it
                it.remove();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Resets the player and loads the track; playing stays false until startPlayback runs.
     */
    public final void loadTrack(RadioTrack track) {
        try {
            this.playing = false;
            this.player.reset();
            this.player.load(getBaseContext(), track);
            this.currentTrack = track;
        } catch (Exception e) {
            // On failure, currentTrack keeps the previous track and the clients get message 1000.
            e.printStackTrace();
            broadcast(Message.obtain((Handler) null, 1000));
        }
    }

    public final SharedObjects getSharedObjects() {
        return AppContainer.instance.sharedObjects;
    }

    public void resetProvider() {
        this.issueProvider.reset();
    }

    /**
     * Runs after a track is loaded. It records the duration and publishes the metadata. Unless
     * stopped, it then takes audio focus, starts or holds the player, and restarts the progress
     * timer.
     */
    public void startPlayback() {
        this.playing = true;
        this.duration = this.player.getDuration();
        this.cachedDuration = this.duration;
        updateMetadata();
        if (!this.stopped) {
            // Abandons focus held through an earlier listener before installing a new one.
            if (AudioFocusHelper.focusListener != null) {
                AudioFocusHelper.abandonFocus(this);
            }
            AudioFocusHelper.focusListener = focusChange -> AudioFocusHelper.notifyFocusChange(this, focusChange);
            AudioFocusHelper.requestFocus(this);
            // If resumption is pending from a focus change, the loaded track stays paused and the
            // focus listener resumes it later.
            if (!this.resumeOnFocus) {
                TaskRunner.shared.post(this.radioRunnable);
            } else {
                this.player.pause();
            }
            if (this.progressTimer != null) {
                this.progressTimer.cancel();
            }
            updateNotification();
            this.progressTimer = new Timer();
            // Ticks at once and then every 1000 ms on the Timer's thread, sending the position as
            // EVENT_RADIO_PLAY_PROGRESS.
            this.progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Stops ticking once the player field is null.
                    if (RadioService.this.player == null) {
                        cancel();
                        return;
                    }
                    int progress = RadioService.this.player.getCurrentPosition();
                    Bundle extras = new Bundle();
                    extras.putInt("ARG_RADIO_PLAY_PROGRESS", progress);
                    RadioService.this.mediaSession.sendSessionEvent("EVENT_RADIO_PLAY_PROGRESS", extras);
                    // Count previewed tracks and ask for a purchase once the free limit is reached
                    if (!RadioService.this.purchased && RadioService.this.issueProvider.isPastPreview(progress) && !RadioService.this.issueProvider.getPlayedIds().contains(RadioService.this.currentTrack.id)) {
                        // Example with a free limit of 3: played ids {a, b, c} and a new track d
                        // past its preview give size 3 >= 3, so playback pauses. Replaying a skips
                        // this block because a is already recorded, and with only {a, b} the id d
                        // is added instead.
                        if (RadioService.this.issueProvider.getPlayedIds().size() >= RadioService.this.issueProvider.getFreeLimit()) {
                            // The purchase event goes out only while the player is playing, so
                            // after the pause later ticks pause again without sending it a second
                            // time.
                            if (RadioService.this.player.isPlaying()) {
                                AppContainer.instance.getAnalytics().trackPage("/exampleapp/radio/pay");
                                // The screen orders the issue of the track the preview stopped at.
                                Bundle purchase = new Bundle();
                                purchase.putString("issue_key", RadioService.this.currentTrack.issueKey);
                                RadioService.this.mediaSession.sendSessionEvent("EVENT_REQUEST_ISSUE_PURCHASE", purchase);
                            }
                            RadioService.this.pausePlayback();
                            RadioService.this.sendPlaybackState(false);
                        } else {
                            RadioService.this.issueProvider.getPlayedIds().add(RadioService.this.currentTrack.id);
                        }
                    }
                }
            }, 0L, 1000L);
        }
    }

    /**
     * Releases focus, pauses the player and pauses the analytics tracker; callers update the
     * session state and notification themselves.
     */
    public final void pausePlayback() {
        AudioFocusHelper.abandonFocus(this);
        this.player.pause();
        stopTracker();
    }

    /**
     * Does nothing unless focus can be requested and startPlayback has run. Otherwise it takes
     * focus again, reactivates the session, starts the player through radioRunnable and resumes
     * tracking.
     */
    public final void resumePlayback() {
        if (AudioFocusHelper.canRequestFocus()) {
            if (this.playing) {
                if (AudioFocusHelper.focusListener != null) {
                    AudioFocusHelper.abandonFocus(this);
                }
                AudioFocusHelper.focusListener = focusChange -> AudioFocusHelper.notifyFocusChange(this, focusChange);
                AudioFocusHelper.requestFocus(this);
                this.mediaSession.setActive(true);
                TaskRunner.shared.post(this.radioRunnable);
                resumeTracker();
            }
        }
    }

    /**
     * Builds the media notification from the controller's metadata and playback state and posts it
     * under id 10001, the same id used by startForeground and cancel. Returns null without posting
     * when either one is missing.
     */
    public final Notification updateNotification() {
        Notification notification;
        MediaControllerCompat controller = this.mediaSession.getController();
        MediaMetadataCompat mediaMetadata = controller.getMetadata();
        PlaybackStateCompat controllerPlaybackState = controller.getPlaybackState();
        if (mediaMetadata == null || controllerPlaybackState == null) {
            notification = null;
        } else {
            // State 3 is PlaybackStateCompat.STATE_PLAYING, so a playing session shows a pause
            // button and any other state shows a play button.
            boolean isPlaying = controllerPlaybackState.getState() == 3;
            NotificationCompat.Action action = isPlaying ? new NotificationCompat.Action(R.drawable.ic_pause_black_24dp, getString(R.string.label_pause), MediaButtonReceiver.buildMediaButtonPendingIntent(this, 2L)) : new NotificationCompat.Action(R.drawable.ic_play_arrow_black_24dp, getString(R.string.label_play), MediaButtonReceiver.buildMediaButtonPendingIntent(this, 4L));
            MediaDescriptionCompat description = mediaMetadata.getDescription();
            Bitmap art = description.getIconBitmap();
            // Falls back to the launcher icon when the track has no artwork yet.
            if (art == null) {
                art = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            MediaSessionCompat mediaSession = this.mediaSession;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.evsanor.pressreader.android.channel_radio");
            MediaStyle style = new MediaStyle();
            // Compact indices 0, 1 and 2 are the three actions in the order they are added below:
            // previous, play or pause, next.
            style.setShowActionsInCompactView(0, 1, 2);
            style.setMediaSession(mediaSession.getSessionToken());
            // Below API 21 an explicit cancel button is shown; its intent is set for every
            // version.
            if (Build.VERSION.SDK_INT < 21) {
                style.setShowCancelButton(true);
            }
            style.setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(this, 1L));
            builder.setStyle(style);
            NotificationCompat.Action prev = new NotificationCompat.Action(R.drawable.ic_skip_previous_black_24dp, getString(R.string.radio_prev_article), MediaButtonReceiver.buildMediaButtonPendingIntent(this, 16L));
            builder.addAction(prev);
            builder.addAction(action);
            NotificationCompat.Action next = new NotificationCompat.Action(R.drawable.ic_skip_next_black_24dp, getString(R.string.radio_next_article), MediaButtonReceiver.buildMediaButtonPendingIntent(this, 32L));
            builder.addAction(next);
            builder.setSmallIcon(R.drawable.logo_statusbar);
            builder.setShowWhen(false);
            // Tapping opens the session activity set during COMMAND_INIT_RADIO_PROVIDER.
            builder.setContentIntent(controller.getSessionActivity());
            builder.setContentTitle(description.getTitle());
            builder.setContentText(description.getSubtitle());
            builder.setLargeIcon(art);
            builder.setVisibility(1);
            notification = builder.build();
        }
        if (notification == null) {
            return null;
        }
        this.notificationManager.notify(10001, notification);
        return notification;
    }

    public void stopTracker() {
        this.playbackController.pause();
    }

    public void startTracker() {
        this.playbackController.start();
    }

    public void resumeTracker() {
        this.playbackController.resume();
    }

    /**
     * Needs playbackController.session to be a PlaybackSession, which the track consumer installs
     * just before calling this.
     */
    public void updateTracker() {
        this.progressTracker = ((PlaybackSession) this.playbackController.session).addEntry(this.issueProvider.getContentId(), 0.0f, 1.0f, 1.0f, false, this.issueProvider.getLanguage(), this.issueProvider.getSourceName());
    }

    /**
     * Stops the player, cancels the timer, releases the provider, drops focus and its state
     * listener, and cancels the notification. The null checks let it run before a provider exists.
     * Called from onStop and onDestroy.
     */
    public final void release() {
        if (this.player != null) {
            this.player.stop();
        }
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        if (this.issueProvider != null) {
            this.issueProvider.release();
        }
        AudioFocusHelper.abandonFocus(this);
        AudioFocusHelper.stateListener = null;
        this.notificationManager.cancel(10001);
    }

    /**
     * Every client gets the same root and an empty child list; playback is driven by session
     * commands.
     */
    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot("__ROOT__", null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        result.sendResult(new ArrayList());
    }

    /**
     * Publishes a paused or playing state with the current position and moves the service into or
     * out of the foreground.
     */
    public final void updatePlaybackState() {
        // Available transport actions; pause is only offered while playing
        long actions = (this.player == null || !this.player.isPlaying()) ? 1076 : 1078;
        List<PlaybackStateCompat.CustomAction> customActions = new ArrayList<>();
        int state = (this.player == null || !this.player.isPlaying()) ? 2 : 3;
        // The position stays 0 while no player exists.
        long position = 0;
        if (this.player != null) {
            position = this.player.getCurrentPosition();
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        PlaybackStateCompat playbackState = new PlaybackStateCompat.Builder().setState(state, position, 1.0f, elapsedRealtime).setActions(actions).build();
        this.mediaSession.setPlaybackState(playbackState);
        if (this.player != null && this.player.isPlaying()) {
            // The first time playing is seen, the service is also started so that it can stay in
            // the foreground; later calls only refresh the foreground notification.
            if (!this.foregroundStarted) {
                ContextCompat.startForegroundService(this, new Intent(this, RadioService.class));
                this.foregroundStarted = true;
            }
            startForeground(10001, updateNotification());
            return;
        }
        // When not playing, the notification is refreshed and stopForeground(false) leaves it
        // posted.
        if (state == 2) {
            updateNotification();
        } else {
            this.notificationManager.cancel(10001);
        }
        stopForeground(false);
    }

    @Override
    public void onCreate() {
        // Sets up the session, its callback and token, the notification manager, the focus state
        // listener and the noisy receiver; the provider and the player are created later by
        // COMMAND_INIT_RADIO_PROVIDER.
        super.onCreate();
        AppContainer.init(getApplicationContext());
        this.disposables = new CompositeDisposable();
        this.mediaSession = new MediaSessionCompat(this, "RadioService");
        // MediaBrowserServiceCompat hands this token to the clients that connect.
        setSessionToken(this.mediaSession.getSessionToken());
        this.mediaSession.setCallback(new SessionCallback());
        this.mediaSession.setFlags(7);
        this.notificationManager = NotificationManagerCompat.from(this);
        AudioFocusHelper.stateListener = this.audioFocusListener;
        IntentFilter noisyFilter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
        registerReceiver(this.noisyReceiver, noisyFilter);
        this.playbackController = new PlaybackController(new PlaybackSource("Radio", 2), AppContainer.instance.getAnalytics());
    }

    @Override
    public void onDestroy() {
        // Tears down in order: player, timer and focus through release, then the receiver, the
        // subscriptions and the session. Last, it writes the final entry's progress before
        // finishing the playback controller.
        super.onDestroy();
        release();
        unregisterReceiver(this.noisyReceiver);
        if (this.issueProvider != null) {
            this.issueProvider.subscriptions.dispose();
        }
        if (this.disposables != null) {
            this.disposables.dispose();
        }
        this.mediaSession.release();
        if (this.progressTracker != null) {
            // The measured duration is used when the cached one is zero or 59 minutes and more
            long total = this.cachedDuration >= 3540000L || this.cachedDuration == 0 ? this.duration : this.cachedDuration;
            this.progressTracker.progress = total == 0L ? 1.0F : (float) this.duration / total;
        }
        this.playbackController.finish();
    }

    /**
     * Maps media session transport calls and custom commands onto the service; queue, media id and
     * search playback are accepted and ignored.
     */
    public final class SessionCallback extends MediaSessionCompat.Callback {
        public SessionCallback() {
        }

        @Override
        public void onSkipToQueueItem(long queueId) {
        }

        @Override
        public void onSkipToNext() {
            // Skipping is passed to the provider, and no player call happens here.
            RadioService.this.issueProvider.next();
        }

        @Override
        public void onSkipToPrevious() {
            RadioService.this.issueProvider.previous();
        }

        @Override
        public void onStop() {
            // Releases the player, timer, provider and focus but does not stop the service itself.
            RadioService.releaseService(RadioService.this);
        }

        @Override
        public void onPause() {
            // onPlay below goes through the same steps with the session reactivated and playback
            // resumed.
            RadioService.this.mediaSession.setActive(false);
            RadioService.this.pausePlayback();
            RadioService.this.updateNotification();
            RadioService.this.sendPlaybackState(false);
        }

        @Override
        public void onPlay() {
            RadioService.this.mediaSession.setActive(true);
            RadioService.this.resumePlayback();
            RadioService.this.updateNotification();
            RadioService.this.sendPlaybackState(true);
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
        }

        // The player screen's seek bar.
        @Override
        public void onSeekTo(long position) {
            // Ignored until a player exists; the position is narrowed to int.
            if (RadioService.this.player != null) {
                RadioService.this.player.seekTo((int) position);
                RadioService.this.updatePlaybackState();
            }
        }

        @Override
        public void onPlayFromSearch(String mediaId, Bundle extras) {
        }

        @Override
        public void onCommand(String command, Bundle extras, ResultReceiver cb) {
            if (command.equals("COMMAND_RADIO_FORCE_STOP")) {
                RadioService.this.stopSelf();
                // Clearing the flag means the next playing state calls startForegroundService
                // again.
                RadioService.this.foregroundStarted = false;
            } else if (command.equals("COMMAND_INIT_MEDIA_PLAYER_AND_PLAY")) {
                RadioService.initPlayer(RadioService.this, extras.getBoolean("ARG_TTS_FORCE_ENGLISH"));
                RadioService.this.issueProvider.play();
            } else if (command.equals("COMMAND_INIT_RADIO_PROVIDER")) {
                // Only the first init builds anything; later init commands are ignored while a
                // provider exists.
                if (RadioService.this.issueProvider != null) {
                    return;
                }
                String articleId = extras.getString("issue_article_id");
                Intent intent;
                // Without issue_cid, the provider wraps a shared object handed over by key.
                // remove() takes the object out of the map, so a second lookup with the same key
                // finds nothing. The object's type picks ArticleListRadioProvider or
                // CollectionRadioProvider.
                if (!extras.containsKey("issue_cid")) {
                    SharedObjects shared = RadioService.this.getSharedObjects();
                    Object sharedObject = shared.objects.remove(Integer.valueOf(extras.getInt("shared_object_key")));
                    if (sharedObject instanceof ArticleListSource) {
                        RadioService.this.issueProvider = new ArticleListRadioProvider(articleId, (ArticleListSource) sharedObject);
                    } else if (sharedObject instanceof ArticleCollection) {
                        RadioService.this.issueProvider = new CollectionRadioProvider((ArticleCollection) sharedObject);
                    }
                    RadioService.this.issueService = CurrentSession.getCurrentService();
                    intent = RadioService.this.getSharedObjects().createArticleIntent(articleId, sharedObject);
                    RadioService.this.player = new PlayerImpl(RadioService.this.handler);
                } else {
                    // With issue_cid, the provider plays an issue starting at the given page
                    // index, using the named service and a date in yyyyMMdd form.
                    int currentPageIndex = extras.getInt("issue_page", 0);
                    RadioStartPoint curItem = new RadioStartPoint(articleId, currentPageIndex);
                    RadioService.this.issueService = AppContainer.instance.getServiceManager().findService(extras.getString("issue_service_name"));
                    Date issueDate = null;
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                        issueDate = sdf.parse(extras.getString("issue_date"));
                    } catch (Exception e) {
                        // A missing or unparseable date falls back to the current time.
                        if (issueDate == null) {
                            issueDate = new Date();
                        }
                    }
                    String cid = extras.getString("issue_cid");
                    RadioService.this.issueProvider = new IssueRadioProvider(AppContainer.instance.getStorageProvider().findIssue(cid, issueDate), RadioService.this.issueService, cid, issueDate, curItem);
                    intent = RadioService.this.getSharedObjects().createIssueIntent(extras.getString("issue_title"), cid, extras.getString("issue_date"), extras.getString("issue_service_name"), extras.getBoolean("issue_back_pageview"));
                    // The provider chooses between the default player and FallbackPlayer; both
                    // report through the same handler.
                    RadioService.this.player = RadioService.this.issueProvider.useDefaultPlayer() ? new PlayerImpl(RadioService.this.handler) : new FallbackPlayer(RadioService.this.handler);
                }
                Consumer<TrackLoadResult> trackConsumer = data -> {
                    // A track event with index -1 reloads the current track instead of a new one.
                    if (data.index != -1) {
                        RadioService.loadTrackInto(RadioService.this, data.track);
                        // The previous entry gets its progress before the new session replaces it.
                        // duration and cachedDuration still hold the previous track's values,
                        // because only startPlayback updates them. Dividing milliseconds by 1000
                        // gives seconds, so duration 45000 gives 45, which must exceed
                        // getMinTrackLength().
                        if (RadioService.this.duration / 1000 > RadioService.this.issueProvider.getMinTrackLength() && RadioService.this.progressTracker != null) {
                            RadioService.this.progressTracker.progress = (float) RadioService.this.duration / (RadioService.this.cachedDuration < 3540000 ? RadioService.this.cachedDuration != 0 ? RadioService.this.cachedDuration : RadioService.this.duration : RadioService.this.duration);
                        }
                        PlaybackController controller = RadioService.this.playbackController;
                        PlaybackSession session = new PlaybackSession();
                        // The old session is closed before the new one is attached; then a fresh
                        // entry is added and tracking starts.
                        controller.closeSession();
                        controller.session = session;
                        RadioService.this.updateTracker();
                        RadioService.this.startTracker();
                    } else {
                        RadioService.this.player.reset();
                        RadioService.this.player.load(RadioService.this.getBaseContext(), RadioService.this.currentTrack);
                    }
                };
                // Track events are handled on the main thread. The artwork subscription below has
                // no observeOn, so its consumer runs on whatever thread emits.
                RadioService.this.issueProvider.trackEvents.observeOn(AndroidSchedulers.mainThread()).subscribe(trackConsumer);
                Consumer<Bitmap> artworkConsumer = bitmap -> {
                    // Artwork may arrive before any track is loaded, and then it is not stored on
                    // a track.
                    if (RadioService.this.currentTrack != null) {
                        RadioService.this.currentTrack.art = bitmap;
                    }
                    RadioService.this.updateMetadata();
                    RadioService.this.updateNotification();
                };
                RadioService.this.issueProvider.artworkEvents.subscribe(artworkConsumer);
                // Every provider state change asks the provider to play again; errors go to
                // RadioErrorHandler.
                Consumer<ProviderState> stateConsumer = state -> RadioService.this.issueProvider.play();
                RadioService.this.disposables.add(RadioService.this.issueProvider.stateEvents.observeOn(AndroidSchedulers.mainThread()).subscribe(stateConsumer, RadioErrorHandler.INSTANCE));
                // Initialized without forced English; COMMAND_INIT_MEDIA_PLAYER_AND_PLAY can
                // repeat this with the flag set.
                RadioService.this.player.initialize(RadioService.this, RadioService.this.issueProvider.getLanguage(), false);
                // Publishes the new provider on the event bus.
                EventBus.INSTANCE.events.onNext(new RadioProviderEvent(RadioService.this.issueProvider));
                // The player's playlist: what the service reads, by section.
                EventBus.INSTANCE.post(new DataProviderEvent(ProviderPageLoader.of(RadioService.this.issueProvider)));
                // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
                intent.addFlags(603979776);
                // FLAG_UPDATE_CURRENT
                PendingIntent pendingIntent = PendingIntent.getActivity(RadioService.this.getApplicationContext(), 0, intent, 134217728);
                // This activity becomes the notification's content intent through
                // controller.getSessionActivity().
                RadioService.this.mediaSession.setSessionActivity(pendingIntent);
            } else if (command.equals("COMMAND_ISSUE_PURCHASED")) {
                RadioService.this.purchased = true;
            }
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Codes -1 and -2 deactivate the session, drop focus and pause both the player and the
        // tracker. Any other code reactivates the session and resumes, which still does nothing
        // unless startPlayback has run.
        switch (focusChange) {
            case -2:
            case -1:
                this.mediaSession.setActive(false);
                AudioFocusHelper.abandonFocus(this);
                this.player.pause();
                stopTracker();
                updateNotification();
                sendPlaybackState(false);
                return;
            default:
                this.mediaSession.setActive(true);
                resumePlayback();
                updateNotification();
                sendPlaybackState(true);
                return;
        }
    }
}
