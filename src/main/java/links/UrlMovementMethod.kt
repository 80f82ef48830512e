package links

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Link movement that hands a tapped URL to urlClickListener instead of letting the span start an
 * activity itself, so app links such as "<scheme>://privacy" can be mapped first.
 */
open class UrlMovementMethod : LinkMovementMethod() {

    interface OnUrlClickListener {
        fun onUrlClick(url: String?)
    }

    var urlClickListener: OnUrlClickListener? = null

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val listener = urlClickListener
        if (listener == null || event.action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event)
        }
        val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
        val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
        val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
        val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
        val span = buffer.getSpans(offset, offset, URLSpan::class.java).firstOrNull()
            ?: return super.onTouchEvent(widget, buffer, event)
        Selection.removeSelection(buffer)
        listener.onUrlClick(span.url)
        return true
    }

    companion object {
        /** A new instance each time: callers bind a Context-holding listener to it. */
        @JvmStatic
        fun getInstance(): UrlMovementMethod = UrlMovementMethod()
    }
}
