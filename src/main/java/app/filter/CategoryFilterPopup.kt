package app.filter

import android.view.View
import category.NewspaperCategory
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Holds the filter, category choices and anchor view for a category filter popup.
 */
class CategoryFilterPopup(
    val filter: NewspaperFilter,
    val categories: List<NewspaperCategory>,
    val anchor: View
) : BaseFilterPopup()
