package gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.evsanor.pressreader.android.view.VideoView;

import app.catalog.DeferredAction;

/**
 * Kind 1: taps on a video player. A tap shows its control panel, which hides again after a few
 * seconds (DeferredAction kind 1), or hides it at once when shown. An audio player keeps its panel.
 */
public final class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final long HIDE_DELAY_MS = 3000;

    public final int kind;
    public final Object target;
    private Runnable pendingHide;

    public VideoGestureListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claim the gesture so the tap that follows reaches onSingleTapConfirmed.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (kind != 1) {
            throw new IllegalStateException("Unknown kind " + kind);
        }
        VideoView view = (VideoView) target;
        if (view.isAudioOnly()) return true;
        View panel = view.getMControlPanel();
        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
        } else {
            panel.setVisibility(View.VISIBLE);
            panel.removeCallbacks(pendingHide);
            pendingHide = new DeferredAction(1, view);
            panel.postDelayed(pendingHide, HIDE_DELAY_MS);
        }
        return true;
    }
}
