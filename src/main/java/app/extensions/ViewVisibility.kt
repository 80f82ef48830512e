@file:JvmName("ViewVisibility")

package app.extensions

import android.view.View

/** Takes the view out of the layout, not only out of sight. */
fun View.hide() {
    visibility = View.GONE
}

/** With animate, fades the view out before taking it out of the layout. */
fun View.hide(animate: Boolean) {
    if (!animate) return hide()
    animate().alpha(0f).withEndAction { hide(); alpha = 1f }
}

fun View.show() {
    visibility = View.VISIBLE
}
