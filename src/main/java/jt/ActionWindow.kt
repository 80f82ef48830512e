package jt

import android.content.Context
import android.view.View
import androidx.appcompat.widget.ListPopupWindow

/**
 * The flow's tools menu: a list popup anchored at the toolbar's menu icon. padding is the list's
 * inner padding in pixels, applied once the list exists (it is created by show()).
 */
open class ActionWindow(context: Context) : ListPopupWindow(context) {

    var padding: Int = 0

    /** The view the popup drops down from; read again when the layout changes. */
    var location: View? = null

    override fun show() {
        location?.let { anchorView = it }
        isModal = true
        super.show()
        listView?.setPadding(padding, padding, padding, padding)
    }

    companion object {
        @JvmStatic
        fun create(context: Context?): ActionWindow = ActionWindow(context!!)
    }
}
