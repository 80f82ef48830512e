package com.evsanor.pressreader.android.radio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.di2.AppContainer;
import app.issue.Article;
import app.issue.TextBlock;
import com.evsanor.pressreader.android.model.feed.articles.ArticleListSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The radio service as the player screen drives it through its media session: a list of articles
 * read aloud, skip, pause, seek, and the free preview that pauses a listener who has not paid.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    private RadioService service;
    /** The callback the service gives its media session, which the screen's controls reach. */
    private RadioService.SessionCallback session;

    private void start(boolean... accessible) {
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        List<Article> articles = new ArrayList<>();
        for (int i = 0; i < accessible.length; i++) {
            Article article = new Article();
            article.id = "a" + i;
            article.title = new TextBlock("Title " + i);
            // About 20 s at the player's reading speed: longer than the free preview.
            article.text = "Body of article " + i + "." + " word".repeat(60);
            article.language = "en";
            article.isPartial = !accessible[i];
            articles.add(article);
        }
        ArticleListSource source = () -> articles;
        service = Robolectric.setupService(RadioService.class);
        AppContainer.instance.sharedObjects.objects.put(7, source);
        session = service.new SessionCallback();
        // Robolectric's platform controller does not read the session back; the notification is
        // built from what it reports.
        MediaController platform = (MediaController) service.mediaSession.getController().getMediaController();
        shadowOf(platform).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "radio").build());
        shadowOf(platform).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build());
        Bundle args = new Bundle();
        args.putInt("shared_object_key", 7);
        args.putString("issue_article_id", "a0");
        session.onCommand("COMMAND_INIT_RADIO_PROVIDER", args, null);
        // The speech engine reports that it is ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        speaks("Title 0.");
    }

    /**
     * Runs the main thread's tasks one by one until the engine was given the text. One at a time,
     * because the engine stand-in reports each text as read right after it starts.
     */
    private static void speaks(String prefix) {
        for (int i = 0; i < 100 && (spoken() == null || !spoken().startsWith(prefix)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(spoken(), spoken().startsWith(prefix));
    }

    private static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void readsTheListAloudWithSkipPauseAndSeek() {
        start(true, true, true);
        assertTrue(service.player.isPlaying());

        session.onSkipToNext();
        speaks("Title 1.");
        // The end of a track moves on to the next one.
        speaks("Title 2.");
        session.onSkipToPrevious();
        speaks("Title 1.");

        session.onPause();
        assertFalse(service.player.isPlaying());

        // Seeking while paused: playback resumes from the new place in the text.
        // "Title 1. " is 9 characters, 60 ms each.
        session.onSeekTo(9 * 60);
        session.onPlay();
        speaks("Body of article 1.");
        assertTrue(service.player.isPlaying());
    }

    @Test
    public void speechErrorMovesOnToTheNextArticle() {
        start(true, true);
        // The engine fails on the first article before reading it to its end.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getUtteranceProgressListener()
                .onError(service.currentTrack.id);
        speaks("Title 1.");
    }

    @Test
    public void freePreviewPausesOnceTheFreeArticlesWereHeard() throws Exception {
        // One free article, then one the listener has not paid for.
        start(true, false);
        previewPast();
        assertTrue("the free article plays on", service.player.isPlaying());

        session.onSkipToNext();
        speaks("Title 1.");
        previewPast();
        assertFalse("the paid article stops after its preview", service.player.isPlaying());
        assertEquals(1, service.issueProvider.getPlayedIds().size());
    }

    /** Past the preview: the service's once-a-second check runs on its own timer thread. */
    private void previewPast() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        Thread.sleep(2500);
    }
}
