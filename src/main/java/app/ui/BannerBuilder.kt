/*
 * Assembles a vertical LinearLayout with its children centred horizontally, adding one child per
 * setter call. The call order is therefore the on-screen order, and calling a setter twice adds a
 * second child. Titles and descriptions go through one text helper and differ only in size, and
 * every margin is in pixels given by the caller.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Builds a banner in code: an image, a title, a description, an action button and a close
 * button stacked in [layout], each in the order it is set. The caller shows [layout] itself.
 */
class BannerBuilder(val context: Context) {

    val layout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /**
     * The image spans the full width, and adjustViewBounds keeps its aspect ratio so its height
     * follows that width.
     */
    fun setImage(@DrawableRes image: Int) {
        val view = ImageView(context)
        view.setImageResource(image)
        view.adjustViewBounds = true
        layout.addView(view, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
    }

    /** Title text, [marginTop] pixels below the part before it. */
    fun setTitle(@StringRes title: Int, marginTop: Int, textColor: Int) {
        addText(title, marginTop, textColor, 20f)
    }

    fun setDescription(@StringRes description: Int, marginTop: Int, textColor: Int) {
        addText(description, marginTop, textColor, 14f)
    }

    fun setAllowButton(@StringRes text: Int, marginTop: Int, clickListener: View.OnClickListener) {
        val button = Button(context)
        button.setText(text)
        button.setOnClickListener(clickListener)
        layout.addView(button, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { topMargin = marginTop })
    }

    /**
     * The close button sits at the end edge rather than centred like the other parts, because its
     * own layout gravity overrides the layout's gravity.
     */
    fun setCloseButton(closeListener: View.OnClickListener) {
        val button = ImageButton(context)
        button.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        // A transparent background leaves only the icon visible.
        button.setBackgroundColor(0)
        button.setOnClickListener(closeListener)
        layout.addView(button, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply { gravity = Gravity.END })
    }

    /**
     * Size is in sp, so the text follows the user's font scale; the view spans the width and
     * centres its lines.
     */
    private fun addText(@StringRes text: Int, marginTop: Int, textColor: Int, sizeSp: Float) {
        val view = TextView(context)
        view.setText(text)
        view.setTextColor(textColor)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        view.gravity = Gravity.CENTER_HORIZONTAL
        layout.addView(view, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = marginTop })
    }
}
