package gestures;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells taps from double taps in the touch events a view passes on (it sees them before its
 * children, so scrolling and clicks go on as usual). A tap is a press released quickly without
 * moving; a second tap soon after, near the first, is a double tap.
 */
public abstract class DoubleTapDetector {
    private float downX;
    private float downY;
    private long downTime;
    private long lastTapTime;
    private float lastTapX;
    private float lastTapY;

    public abstract void onDoubleTap();

    public abstract void onSingleTap();

    /** Every press, before it is known to be a tap. */
    public abstract void onDown(MotionEvent ev);

    public final void onTouch(View view, MotionEvent ev) {
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTime = ev.getEventTime();
                onDown(ev);
                break;
            case MotionEvent.ACTION_UP:
                boolean still = Math.abs(ev.getX() - downX) <= slop && Math.abs(ev.getY() - downY) <= slop;
                if (!still || ev.getEventTime() - downTime > ViewConfiguration.getLongPressTimeout()) {
                    lastTapTime = 0;
                    break;
                }
                int doubleSlop = ViewConfiguration.get(view.getContext()).getScaledDoubleTapSlop();
                if (lastTapTime != 0 && ev.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()
                        && Math.abs(ev.getX() - lastTapX) <= doubleSlop && Math.abs(ev.getY() - lastTapY) <= doubleSlop) {
                    lastTapTime = 0;
                    onDoubleTap();
                } else {
                    lastTapTime = ev.getEventTime();
                    lastTapX = ev.getX();
                    lastTapY = ev.getY();
                    onSingleTap();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                lastTapTime = 0;
                break;
            default:
                break;
        }
    }
}
