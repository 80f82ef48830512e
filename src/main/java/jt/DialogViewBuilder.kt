package jt

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Builds a prompt's content in a vertical, centred layout: an image, lines of text, buttons. Each
 * added view is spaced from the one above by spacingDp.
 */
class DialogViewBuilder(private val context: Context, spacingDp: Int) {

    private val spacing = (spacingDp * context.resources.displayMetrics.density).toInt()

    val layout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    /** The drawable at size by size pixels, tinted with color. */
    fun addImage(drawable: Int, size: Int, color: Int): ImageView {
        val image = ImageView(context)
        image.setImageDrawable(ContextCompat.getDrawable(context, drawable)?.mutate()?.also { it.setTint(color) })
        layout.addView(image, params(size, size, 0f))
        return image
    }

    /** A centred line of text; size in pixels, bottom the extra space below it in pixels. */
    fun addText(text: Int, color: Int, size: Int, bottom: Float = 0f): TextView {
        val view = TextView(context)
        view.setText(text)
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        view.gravity = Gravity.CENTER
        layout.addView(view, params(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, bottom))
        return view
    }

    /** A button the caller adds; tag is its id, which tells the prompt's buttons apart. */
    fun createButton(text: Int, tag: Int, width: Int, listener: View.OnClickListener): Button {
        val button = Button(context)
        button.setText(text)
        button.id = tag
        button.setOnClickListener(listener)
        button.layoutParams = params(width, ViewGroup.LayoutParams.WRAP_CONTENT, 0f)
        return button
    }

    private fun params(width: Int, height: Int, bottom: Float) = LinearLayout.LayoutParams(width, height).apply {
        topMargin = spacing
        bottomMargin = bottom.toInt()
        gravity = Gravity.CENTER_HORIZONTAL
    }
}
