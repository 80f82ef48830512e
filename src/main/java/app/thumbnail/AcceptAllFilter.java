/*
 * Playback filter that accepts every region; PageLoader starts with it as its default filter.
 */
package app.thumbnail;

import radio.RadioPlaybackListener;

import radiomodel.Region2;

public final class AcceptAllFilter implements RadioPlaybackListener {
    @Override
    public boolean accepts(Region2 pageRange) {
        return true;
    }
}
