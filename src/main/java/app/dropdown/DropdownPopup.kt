package app.dropdown

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.PopupWindow
import app.issue.Page
import app.navigation.PageSelector
import app.popup.ActionSelectListener
import com.evsanor.arkansas.android.R
import utils.AccountUtils

/**
 * The text view's table of contents: the issue's pages in a dropdown under the toolbar. A picked
 * page goes first to the select listener (which stores it as the issue's current page), then to
 * the page listener (which scrolls the text view there), and the dropdown closes.
 */
class DropdownPopup(
    private val context: Context,
    private val pageListener: PageSelector.ArticleSelectListener,
) : PopupWindow(context) {

    private val list = ListView(context)
    private var selectListener: ActionSelectListener? = null
    private var pages: List<Page> = emptyList()

    init {
        contentView = list
        width = AccountUtils.dpToPx(280)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(context.getColor(android.R.color.background_light)))
        list.setOnItemClickListener { _, _, position, _ ->
            val page = pages[position]
            selectListener?.onSelected(page)
            pageListener.onSelected(page)
            dismiss()
        }
    }

    /** Lists the pages of the listener's issue, titled as the page title string shows them. */
    fun setSelectListener(listener: ActionSelectListener) {
        selectListener = listener
        val item = listener.item
        pages = item.issueLayout?.getPagesOrdered(false).orEmpty()
        val titles = pages.map {
            it.title ?: String.format(context.getString(R.string.title_page), it.number, item.getPageCount())
        }
        list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, titles)
        val current = pages.indexOfFirst { it.number == item.currentPage }
        if (current >= 0) {
            list.setSelection(current)
        }
        if (isShowing) {
            update()
        }
    }
}
