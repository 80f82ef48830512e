/*
 * Holds a newspaper filter, the selectable categories and the anchor view for a filter popup.
 */
package app.filter

import android.view.View
import app.catalog.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CategoryFilterPopup(
    val filter: NewspaperFilter,
    val categories: List<Category>,
    val anchor: View
) : BaseFilterPopup()
