/*
 * Holds a newspaper filter, hub categories and an anchor view. The passed ArrayList is kept as the
 * same object, typed as a read-only List.
 */
package app.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItem

class HubCategoryFilterPopup(
    val filter: NewspaperFilter,
    categories: ArrayList<HubItem.Category>,
    val anchor: View
) : BaseFilterPopup() {
    val categories: List<HubItem.Category> = categories
}
