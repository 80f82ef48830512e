/*
 * Holds a newspaper filter, the selectable countries and the anchor view for a filter popup.
 */
package app.filter

import android.view.View
import app.catalog.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CountryFilterPopup(
    val filter: NewspaperFilter,
    val countries: List<Country>,
    val anchor: View
) : BaseFilterPopup()
