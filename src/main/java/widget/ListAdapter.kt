package widget

import android.content.Context
import android.view.View
import android.widget.ListPopupWindow
import listmenu.ListMenu

/**
 * A list menu popped up under an anchor view. A row click goes to the row's own click handler
 * (or its selection listener); the handler decides whether to dismiss.
 */
class ListAdapter private constructor(context: Context) {

    private val popup = ListPopupWindow(context)

    var anchorView: View?
        get() = popup.anchorView
        set(value) {
            popup.anchorView = value
        }

    fun setMenu(menu: ListMenu) {
        popup.setAdapter(menu)
        popup.setOnItemClickListener { _, view, position, _ ->
            val item = menu.getItem(position)
            item.clickHandler?.onViewClicked(view) ?: item.selectionListener?.onItemSelected(position)
        }
    }

    fun show() {
        // Without an anchor a ListPopupWindow cannot be placed.
        if (popup.anchorView != null) {
            popup.show()
        }
    }

    fun dismiss() {
        popup.dismiss()
    }

    companion object {
        @JvmStatic
        fun create(context: Context): ListAdapter = ListAdapter(context)
    }
}
