package radio

import android.view.View
import app.list2.ListItem
import widget.ListAdapter

/**
 * A row of the radio's table of contents: closes the menu and plays the section at the row's
 * position (ListMenu tags each row with it).
 */
class TocItemClickListener(private val menu: ListAdapter, private val host: RadioFragment) :
    ListItem.OnItemViewClickListener {
    override fun onViewClicked(view: View) {
        menu.dismiss()
        val position = view.tag as? Int ?: return
        host.viewModel.playlist?.goToPage(position)
    }
}
