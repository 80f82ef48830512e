package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Short fades for parts of a screen that appear or go once their content is known. */
object ViewVisibilityUtils {

    private const val DURATION = 200L

    @JvmStatic
    fun fadeIn(view: View) {
        if (view.visibility == View.VISIBLE && view.alpha == 1f) return
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(DURATION).start()
    }

    /** Ends GONE, so the view no longer takes space. */
    @JvmStatic
    fun fadeOut(view: View) {
        if (view.visibility != View.VISIBLE) return
        view.animate().cancel()
        view.animate().alpha(0f).setDuration(DURATION).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }.start()
    }

    /** At once, without a fade: for views whose place another view takes at the same moment. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** The inflater for rows of a list (the older search adapter's cells). */
    @JvmStatic
    fun inflaterFor(parent: ViewGroup): LayoutInflater = LayoutInflater.from(parent.context)

    /** At once, and GONE like fadeOut. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
