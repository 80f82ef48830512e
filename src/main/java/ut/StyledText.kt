package ut

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** Dialog texts drawn in a theme colour, since the dialog's own text colour may not match its background. */
object StyledText {

    @JvmStatic
    fun create(context: Context, text: CharSequence, @ColorRes colorRes: Int): CharSequence =
        SpannableString(text).apply {
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, colorRes)),
                0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
}
