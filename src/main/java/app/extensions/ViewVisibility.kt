@file:JvmName("ViewVisibility")

package app.extensions

import android.view.View

/** Takes the view out of the layout, not only out of sight. */
fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}
