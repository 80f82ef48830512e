package app.publications.ui

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView

/**
 * Shows a screen's subtitle: the prefix and the text on one line, with the icon (a masthead) before
 * them. Nothing to show hides the view rather than leaving an empty line.
 */
fun TextView.bind(prefix: String = "", text: String? = null, icon: Drawable? = null) {
    val shown = prefix + text.orEmpty()
    this.text = shown
    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    visibility = if (shown.isEmpty() && icon == null) View.GONE else View.VISIBLE
}
