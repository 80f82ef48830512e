package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A media player laid over a page (a video, or audio under a logo). The page item that hosts it
 * places it while it is attached, and takes it off the page once it is removed or, when asked to,
 * once playback has completed. The player itself (VideoView) starts and stops the media.
 */
public abstract class BaseVideoView extends FrameLayout {

    /** What the host hands the player, so the player's controls can reach back to it. */
    public interface Listener {
    }

    public boolean mForceFullScreen;
    public boolean mFullScreen;
    public Listener mOnCancelListener;
    /** Playback reached its end; a page item waiting to detach the player does it then. */
    public boolean completed;
    private boolean attached;

    public BaseVideoView(Context context) {
        super(context);
    }

    public abstract void updateViewRect(RectF viewRect);

    public abstract boolean isFullScreen();

    public abstract void startPlayback(String videoUrl);

    public abstract void stopVideo(ViewGroup parentView);

    public boolean isAttached() {
        return attached;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    // The page item's names for the same state and moves.
    public boolean isFullscreen() {
        return isFullScreen();
    }

    public void updateBounds(RectF bounds) {
        updateViewRect(bounds);
    }

    /** Taken off the page: the media stops, and the player no longer counts as attached. */
    public void onRemoved(ViewGroup parent) {
        stopVideo(parent);
        setAttached(false);
    }
}
