/*
 * Filter popup that holds only a newspaper filter and its anchor view.
 */
package app.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class FilterPopup2(val filter: NewspaperFilter, val anchor: View) : BaseFilterPopup()
