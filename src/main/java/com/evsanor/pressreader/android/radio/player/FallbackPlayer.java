/*
 * Wraps one platform MediaPlayer, which initialize creates lazily and load prepares
 * asynchronously. When preparation finishes, the prepared listener sets the prepared flag and
 * posts MSG_TRACK_READY; completion posts MSG_TRACK_ENDED. Every command and query checks prepared
 * first, so calls made before the ready message do nothing or report 0. reset keeps the player for
 * another load, while stop releases it, and the next initialize or load builds a new one.
 */
package com.evsanor.pressreader.android.radio.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.evsanor.pressreader.android.radio.model.RadioTrack;

/** Plays tracks that come as audio files (the track's uri) with the platform media player. */
public final class FallbackPlayer implements MediaPlayer2 {

    private final Handler handler;
    private MediaPlayer player;
    /**
     * Set only by the prepared listener and cleared by reset and stop, so duration and position
     * read 0 until the next load finishes preparing.
     */
    private boolean prepared;

    public FallbackPlayer(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void initialize(Context context, String language, boolean forceEnglish) {
        if (player == null) {
            player = new MediaPlayer();
            player.setOnPreparedListener(mp -> {
                prepared = true;
                handler.sendEmptyMessage(MSG_TRACK_READY);
            });
            player.setOnCompletionListener(mp -> handler.sendEmptyMessage(MSG_TRACK_ENDED));
        }
    }

    @Override
    public void load(Context context, RadioTrack track) {
        // Makes sure a player exists, so load also works after stop; the language plays no part
        // here.
        initialize(context, track.language, false);
        try {
            // setDataSource needs an idle player, so the service must call reset between two
            // loads; any failure here is rethrown as IllegalStateException naming the uri.
            player.setDataSource(context, Uri.parse(track.uri));
            player.prepareAsync();
        } catch (Exception e) {
            throw new IllegalStateException("cannot play " + track.uri, e);
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        }
    }

    @Override
    public void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void reset() {
        prepared = false;
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void stop() {
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int positionMs) {
        if (prepared) {
            player.seekTo(positionMs);
        }
    }
}
