package popup

import android.content.Context
import android.widget.TextView
import com.evsanor.arkansas.android.R
import utils.AccountUtils

/**
 * A short notice laid over the screen; its type says which one. The book opener shows it when a
 * book is paid content the reader cannot open. It closes on a touch outside it.
 */
class DropdownPopup(context: Context, val type: Type) : AppPopupWindow(context) {

    enum class Type(val message: Int) {
        PaidBook(R.string.error_access_not_available)
    }

    init {
        val padding = AccountUtils.dpToPx(16)
        contentView = TextView(context).apply {
            setText(type.message)
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(context.getColor(android.R.color.background_light))
        }
    }
}
