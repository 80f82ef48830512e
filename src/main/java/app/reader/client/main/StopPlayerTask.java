package app.reader.client.main;

import android.media.MediaPlayer;

import com.evsanor.pressreader.android.core.TaskRunner;

/** Stops and frees a media player the screen no longer uses, off the main thread. */
public class StopPlayerTask extends TaskRunner.NamedRunnable {

    public final MediaPlayer player;

    public StopPlayerTask(String name, MediaPlayer player) {
        super(name);
        this.player = player;
    }

    @Override
    public void run() {
        try {
            if (player.isPlaying()) {
                player.stop();
            }
        } catch (IllegalStateException e) {
            // never prepared: nothing to stop
        }
        player.release();
    }
}
