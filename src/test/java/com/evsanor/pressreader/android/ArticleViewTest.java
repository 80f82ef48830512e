package com.evsanor.pressreader.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.idle;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.evsanor.arkansas.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.di2.AppContainer;
import articleui.ArticleTextStyles;

import app.issue.DownloadedIssue;
import app.issue.ShadowXml;
import app.issue.parse.LibraryIssue;
import app.reader.client.main.ArticlePagerAdapter;
import testing.Ui;

/**
 * The older article reader, started by intent with a downloaded issue's article: it shows the
 * article's text and gives its page back on Back; its actions popup opens the text size dialog,
 * whose choice the page follows; and its listen item reads the article aloud through the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class ArticleViewTest extends Ui.StandInTest {

    private ActivityController<ArticleView> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private ArticleView open(LibraryIssue item) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setClassName("com.evsanor.arkansas.android", ArticleView.class.getName())
                .putExtra("com.evsanor.pressreader.android.ISSUE_ID", item.issueId)
                .putExtra("com.evsanor.pressreader.android.ArticleId", "a1");
        controller = Robolectric.buildActivity(ArticleView.class, intent).setup();
        idle();
        return controller.get();
    }

    private String shownHtml(ArticleView reader) {
        ArticlePagerAdapter.ArticleTextPage page = (ArticlePagerAdapter.ArticleTextPage) reader.pager.getChildAt(0);
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void readsTheArticleAndReturnsToItsPage() throws Exception {
        ArticleView reader = open(DownloadedIssue.install());

        assertFalse(reader.isFinishing());
        assertEquals("a1", reader.page.pageId());
        String html = shownHtml(reader);
        assertTrue(html, html.contains("Harbour opens"));
        assertTrue(html, html.contains("The new harbour opened on Monday."));

        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(reader.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
        assertEquals(1, shadowOf(reader).getResultIntent().getIntExtra("page_number", 0));
    }

    @Test
    public void actionsChangeTheTextSizeAndCommentsOpenOverTheArticle() throws Exception {
        ArticleView reader = open(DownloadedIssue.install());

        // The actions item drops down the popup: text size, then the settings with the smart flow.
        assertTrue(reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_actions)));
        assertTrue(reader.actionPopup.isShowing());
        ListView rows = reader.actionPopup.getListView();
        rows.getAdapter().getView(0, null, rows).performClick();
        AlertDialog sizes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(sizes);
        ListView steps = sizes.getListView();
        steps.performItemClick(steps.getAdapter().getView(2, null, steps), 2, 2);
        ArticlePagerAdapter.ArticleTextPage page = (ArticlePagerAdapter.ArticleTextPage) reader.pager.getChildAt(0);
        page.onWindowFocusChanged(true);
        assertEquals(ArticleTextStyles.baseFontSize + 2, page.webView.getSettings().getDefaultFontSize());

        // The article's comments link opens its thread over the article; Back closes it, not the reader.
        assertTrue(reader.controller.handle("article://comments", reader.page));
        assertTrue(reader.isCommentsOpen());
        reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(reader.isCommentsOpen());
        assertFalse(reader.isFinishing());

        // The smart flow row switches the setting and closes the reader at its article.
        boolean smartFlow = AppContainer.getInstance().userSettings().isSmartFlowEnabled();
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.menu_actions));
        rows = reader.actionPopup.getListView();
        rows.getAdapter().getView(2, null, rows).performClick();
        assertEquals(!smartFlow, AppContainer.getInstance().userSettings().isSmartFlowEnabled());
        assertTrue(reader.isFinishing());
        assertEquals("a1", shadowOf(reader).getResultIntent().getStringExtra("com.evsanor.pressreader.android.ArticleId"));
    }

    @Test
    public void listenReadsTheArticleAloudThroughThePlayer() throws Exception {
        LibraryIssue item = DownloadedIssue.install();
        item.radioSupported = true;
        ArticleView reader = open(item);
        assertTrue(reader.radioItem.isVisible());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The device's engine starts and writes audio files.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);

        reader.onOptionsItemSelected(reader.radioItem);
        waitFor(() -> reader.playbackState == ArticleView.PlaybackState.STARTED);
        assertTrue(shadowOf(tts).getLastSynthesizeToFileText().contains("The new harbour opened on Monday."));
        waitFor(() -> reader.mediaPlayer.isPlaying());

        // The same item pauses, and the next press resumes without reading the text again.
        reader.onOptionsItemSelected(reader.radioItem);
        assertEquals(ArticleView.PlaybackState.PAUSED, reader.playbackState);
        reader.onOptionsItemSelected(reader.radioItem);
        assertEquals(ArticleView.PlaybackState.STARTED, reader.playbackState);
    }

    @Test
    public void listenAfterLosingAudioFocusPlaysAgain() throws Exception {
        LibraryIssue item = DownloadedIssue.install();
        item.radioSupported = true;
        ArticleView reader = open(item);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(tts).simulateSynthesizeToFileResult(TextToSpeech.SUCCESS);
        reader.onOptionsItemSelected(reader.radioItem);
        waitFor(() -> reader.mediaPlayer.isPlaying());

        // The player keeps to its states as a device's does: start() needs a prepared player.
        shadowOf(reader.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);

        // Another app takes the audio (a call): playback stops; the listen item plays again.
        reader.focusCallback.onFocusLost(true);
        assertFalse(reader.mediaPlayer.isPlaying());
        reader.onOptionsItemSelected(reader.radioItem);
        waitFor(() -> reader.mediaPlayer.isPlaying());
    }
}
