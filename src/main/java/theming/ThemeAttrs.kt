package theming

import android.content.Context
import android.util.TypedValue

object ThemeAttrs {

    // The colour the context's theme gives the attribute; the feed's colours change with the theme.
    fun resolve(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return value.data
    }
}
