/*
 * Builds a LinkMovementMethod that maps a finger-up touch to a character offset in the text. If a
 * clickable span sits there, one listener runs for the whole view instead of the span's own
 * action. Otherwise normal link handling continues.
 */
package app.common.main.core.helpers.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** Links in a text that run the screen's own action instead of opening their address. */
public final class ClickUtils {

    private ClickUtils() {
    }

    public static MovementMethod linkMovement(final View.OnClickListener listener) {
        return new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                // Down, move and cancel events pass unchanged to the parent's link handling.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                // Converts the touch to layout coordinates by removing padding and adding scroll.
                // For example, a tap at x 50 with left padding 16 and no scroll gives x 34.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                if (layout == null) {
                    // With no layout the text has no offsets to test, so the touch is reported as
                    // not handled.
                    return false;
                }
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (links.length == 0) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                listener.onClick(widget);
                // Returning true consumes the event, so the parent never runs the span's own
                // onClick.
                return true;
            }
        };
    }
}
