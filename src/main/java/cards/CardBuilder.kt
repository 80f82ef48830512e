package cards

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

/**
 * Builds a card in code, one centred row under the other, for cards the feed shows without a
 * layout of their own.
 */
class CardBuilder(val context: Context) {

    val container: LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        gravity = android.view.Gravity.CENTER_HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A title line. [ellipsize] is the most lines shown before the text is cut with an ellipsis,
     * 0 for no limit; [textSize] is in pixels, 0 keeps the theme's size. A [viewId] of 0 leaves
     * the view without an id.
     */
    fun addTitle(
        titleId: Int,
        marginTop: Int,
        marginBottom: Int,
        textSize: Float = 0f,
        typeface: Typeface? = Typeface.DEFAULT_BOLD,
        textColor: Int,
        ellipsize: Int = 0,
        viewId: Int = 0
    ): TextView = addTextView(titleId, marginTop, marginBottom, textSize, typeface, textColor, ellipsize, 0, 0, viewId)

    /**
     * A body text. [lines] fixes the number of lines, 0 lets the text take what it needs;
     * [maxWidth] in pixels, 0 for the card's width.
     */
    fun addText(
        textId: Int,
        marginTop: Int,
        marginBottom: Int,
        textColor: Int,
        ellipsize: Int = 0,
        lines: Int = 0,
        maxWidth: Int = 0,
        viewId: Int = 0
    ): TextView = addTextView(textId, marginTop, marginBottom, 0f, null, textColor, ellipsize, lines, maxWidth, viewId)

    /**
     * A picture at its own size. [lines] keeps the text rows' call shape; an image has none, so
     * it is not used.
     */
    fun addImage(resource: Int, marginTop: Int, lines: Int = 0): ImageView {
        val image = ImageView(context)
        image.setImageResource(resource)
        container.addView(image, rowParams(marginTop, 0))
        return image
    }

    fun addButton(
        titleId: Int,
        marginTop: Int,
        marginBottom: Int,
        clickListener: View.OnClickListener?,
        viewId: Int = 0
    ): Button {
        val button = Button(context)
        button.setText(titleId)
        button.setOnClickListener(clickListener)
        if (viewId != 0) button.id = viewId
        container.addView(button, rowParams(marginTop, marginBottom))
        return button
    }

    // The consent screen builds its card with the calls below: the rows above under shorter names,
    // a tinted picture, side margins on the texts, and rows with a switch.

    /** The card itself, to be returned as a screen's view. */
    val layout: LinearLayout
        get() = container

    fun image(resource: Int, marginTop: Int, tint: Int): ImageView =
        addImage(resource, marginTop).apply { setColorFilter(tint) }

    fun title(titleId: Int, marginTop: Int, marginBottom: Int, textColor: Int): TextView =
        addTitle(titleId, marginTop, marginBottom, textColor = textColor)

    fun subtitle(
        textId: Int,
        marginTop: Int,
        marginBottom: Int,
        marginStart: Int = 0,
        marginEnd: Int = 0,
        textColor: Int
    ): TextView = addText(textId, marginTop, marginBottom, textColor).apply {
        (layoutParams as LinearLayout.LayoutParams).apply {
            this.marginStart = marginStart
            this.marginEnd = marginEnd
        }
    }

    fun button(titleId: Int, marginTop: Int, marginBottom: Int, clickListener: View.OnClickListener?, viewId: Int = 0): Button =
        addButton(titleId, marginTop, marginBottom, clickListener, viewId)

    /**
     * A title and a description beside a switch; the switch gets [switchId] so the screen can find
     * it again, and [listener] hears its changes.
     */
    fun switchRow(
        title: CharSequence,
        subtitle: CharSequence,
        marginBottom: Int,
        listener: CompoundButton.OnCheckedChangeListener?,
        switchId: Int,
        textColor: Int
    ): LinearLayout {
        val texts = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply {
                text = title
                typeface = Typeface.DEFAULT_BOLD
                setTextColor(textColor)
            })
            addView(TextView(context).apply {
                text = subtitle
                setTextColor(textColor)
            })
        }
        val switch = Switch(context).apply {
            id = switchId
            setOnCheckedChangeListener(listener)
        }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(switch, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        container.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = marginBottom
        })
        return row
    }

    private fun addTextView(
        textId: Int,
        marginTop: Int,
        marginBottom: Int,
        textSize: Float,
        typeface: Typeface?,
        textColor: Int,
        ellipsize: Int,
        lines: Int,
        maxWidth: Int,
        viewId: Int
    ): TextView {
        val text = TextView(context)
        text.setText(textId)
        text.gravity = android.view.Gravity.CENTER_HORIZONTAL
        text.setTextColor(textColor)
        if (textSize > 0f) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        if (typeface != null) text.typeface = typeface
        if (ellipsize > 0) {
            text.maxLines = ellipsize
            text.ellipsize = TextUtils.TruncateAt.END
        }
        if (lines > 0) text.setLines(lines)
        if (maxWidth > 0) text.maxWidth = maxWidth
        if (viewId != 0) text.id = viewId
        container.addView(text, rowParams(marginTop, marginBottom))
        return text
    }

    private fun rowParams(marginTop: Int, marginBottom: Int): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = marginTop
            bottomMargin = marginBottom
        }
}
