package devicemanagement

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The device list's status line: a spinner while busy, a message on error, nothing when idle. A
 * forced error also hides the views after it (the list), since they hold no usable data then.
 */
class DataStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val progress = ProgressBar(context)
    private val text = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(progress)
        addView(text)
        clear()
    }

    fun clear() {
        visibility = View.GONE
        showSiblings(true)
    }

    fun setBusy(message: String?) {
        visibility = View.VISIBLE
        progress.visibility = View.VISIBLE
        text.text = message
        text.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setError(message: String, forced: Boolean) {
        visibility = View.VISIBLE
        progress.visibility = View.GONE
        text.text = message
        text.visibility = View.VISIBLE
        showSiblings(!forced)
    }

    val message: CharSequence get() = text.text

    private fun showSiblings(show: Boolean) {
        val parent = parent as? android.view.ViewGroup ?: return
        for (i in parent.indexOfChild(this) + 1 until parent.childCount) {
            parent.getChildAt(i).visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
