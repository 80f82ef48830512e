package ui.extensions

import android.view.View

fun View.visible() {
    visibility = View.VISIBLE
}

/** Takes the view out of the layout, not just out of sight. */
fun View.gone() {
    visibility = View.GONE
}
