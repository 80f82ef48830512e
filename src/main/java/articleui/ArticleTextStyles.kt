package articleui

import android.util.TypedValue
import android.widget.TextView
import events.EventBus

/**
 * Text sizes of the article page, all from one base size plus the reader's offset; the page
 * restyles its views when [Changed] is posted.
 */
object ArticleTextStyles {
    /** Body text size in sp before the reader's offset. */
    @JvmField
    val baseFontSize = 17

    // Titles and secondary lines keep their distance from the body size whatever the offset.
    private const val TITLE_EXTRA = 9
    private const val SUBTITLE_EXTRA = 3
    private const val SECONDARY_LESS = 4

    /** Posted when the reader changed the article text size. */
    class Changed(@JvmField val fontSizeOffset: Int)

    /** The reader's step away from the base size, in sp. */
    var fontSizeOffset: Int = 0
        set(value) {
            if (field != value) {
                field = value
                EventBus.post(Changed(value))
            }
        }

    /**
     * The reader has no font choice of their own in this app, so the body font follows the
     * configuration (AppConfiguration.fonts) instead.
     */
    fun usesCustomFont(): Boolean = false

    fun applyTitleStyles(title: TextView?, subtitle: TextView?, body: TextView?) {
        title?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (baseFontSize + fontSizeOffset + TITLE_EXTRA).toFloat())
        subtitle?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (baseFontSize + fontSizeOffset + SUBTITLE_EXTRA).toFloat())
        body?.setTextSize(TypedValue.COMPLEX_UNIT_SP, (baseFontSize + fontSizeOffset).toFloat())
    }

    fun applyOnImageTitleStyle(title: TextView) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, (baseFontSize + fontSizeOffset + TITLE_EXTRA).toFloat())
    }

    fun applyBodyStyle(text: TextView) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (baseFontSize + fontSizeOffset).toFloat())
    }

    fun applySecondaryStyle(text: TextView) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (baseFontSize + fontSizeOffset - SECONDARY_LESS).toFloat())
    }

    fun applyAccentStyle(text: TextView) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, (baseFontSize + fontSizeOffset - SECONDARY_LESS).toFloat())
    }
}
