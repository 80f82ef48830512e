/*
 * Turns the shown article into speech off the main thread, then gives the audio file to the
 * screen's media player on the main thread. The page is taken at construction, so a result for an
 * article the reader has since left is dropped; any failure shows a toast and stops the player.
 */
package app.reader.client.main;

import android.widget.Toast;

import com.evsanor.arkansas.android.R;
import com.evsanor.pressreader.android.ArticleView;

import java.io.File;
import java.io.IOException;

import app.reader.client.main.core.article.ArticlePage;
import app.reader.client.main.core.services.speech.voice.SpeechEngine;

/**
 * Listening to the shown article: its text is written to an audio file by the speech engine, then
 * handed to the screen's player, which starts once prepared.
 */
public class PlaybackThread extends Thread {

    public final ArticleView activity;
    public final ArticlePage page;

    public PlaybackThread(ArticleView activity) {
        super("ArticleView playback");
        this.activity = activity;
        this.page = activity.page;
    }

    @Override
    public void run() {
        // Every run writes the same cache file, overwriting the last article's audio.
        final File file = new File(activity.getCacheDir(), "article-speech.wav");
        SpeechEngine engine = (SpeechEngine) activity.speech.engine;
        // Blocks until written or timed out; false without an engine or page.
        final boolean written = engine != null && page != null
                && engine.synthesize(page.getText(), page.speechLanguage, page.speechVoice, file);
        if (isInterrupted()) {
            return;
        }
        activity.runOnUiThread(() -> {
            // The screen is closing or shows another article, so this audio is stale.
            if (activity.isFinishing() || activity.page != page) {
                return;
            }
            try {
                if (!written) {
                    // Failed synthesis shares the catch with player errors: one toast, one stop.
                    throw new IOException("no speech for " + page.pageId());
                }
                activity.setLoading(true);
                activity.mediaPlayer.setDataSource(file.getPath());
                activity.mediaPlayer.prepareAsync();
            } catch (IOException | IllegalStateException e) {
                Toast.makeText(activity, activity.getString(R.string.dlg_article_playback_error), Toast.LENGTH_SHORT).show();
                activity.stopMediaPlayer();
            }
        });
    }
}
