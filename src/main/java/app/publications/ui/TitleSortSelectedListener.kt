/*
 * Applies sorting by title from the toolbar options popup: closes the popup, sets the sort type on
 * the shared filter object, refreshes the toolbar and reports the changed filter.
 */
package app.publications.ui

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import app.list2.ListItem

class TitleSortSelectedListener(private val toolbar: PublicationsListToolbar, private val filter: NewspaperFilter) :
    ListItem.OnItemSelectedListener {
    override fun onItemSelected(position: Int) {
        toolbar.optionsPopup?.dismiss()
        filter.setSortType(NewspaperFilter.SortType.Title)
        toolbar.updateFilter(filter)
        toolbar.detailsListener?.onFilterChanged(filter)
    }
}
