/*
 * Applies the list layout choice from the toolbar options popup: closes the popup, switches the
 * toolbar to list mode, re-applies the filter and tells the details listener; the position is
 * ignored.
 */
package app.publications.ui

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import lm.LayoutMode
import app.list2.ListItem

class ListLayoutSelectedListener(
    private val toolbar: PublicationsListToolbar,
    private val filter: NewspaperFilter
) : ListItem.OnItemSelectedListener {
    override fun onItemSelected(position: Int) {
        toolbar.optionsPopup?.dismiss()
        toolbar.layoutMode = LayoutMode.List
        toolbar.updateFilter(filter)
        toolbar.detailsListener?.onLayoutModeChanged(LayoutMode.List)
    }
}
