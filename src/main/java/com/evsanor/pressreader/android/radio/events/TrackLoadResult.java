package com.evsanor.pressreader.android.radio.events;

import com.evsanor.pressreader.android.radio.model.RadioTrack;

/** The track to play next and its place in the playlist; index -1 replays the current one. */
public final class TrackLoadResult {
    public final int index;
    public final RadioTrack track;

    public TrackLoadResult(int index, RadioTrack track) {
        this.index = index;
        this.track = track;
    }
}
