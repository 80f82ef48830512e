/*
 * Sends taps on URL spans in a TextView to a listener with the span's URL. On release, the touch
 * point becomes a text offset, and the first link at that offset is reported and the event
 * consumed; any other touch goes to LinkMovementMethod.
 */
package app.base.shared.lib.utils.text;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps go to a listener with the link's URL instead of opening it, so a link in a text can
 * lead to a screen of the app.
 */
public class LinkClickMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    private final OnLinkClickListener listener;

    private LinkClickMovementMethod(OnLinkClickListener listener) {
        this.listener = listener;
    }

    public static LinkClickMovementMethod create(OnLinkClickListener listener) {
        return new LinkClickMovementMethod(listener);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only the finger lifting counts as a tap; down and move events go straight to the
        // parent's handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch to layout coordinates: padding removed, scroll added; touch x 120, left
            // padding 20, scroll 0 gives x 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            // Where links overlap the offset, only the first is reported.
            if (links.length > 0) {
                listener.onLinkClick(links[0].getURL());
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
