/*
 * Holds regions info and an anchor view for a filter popup. The filter is only a constructor
 * parameter, not a stored property.
 */
package app.filter

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.RegionsInfo

class RegionFilterPopup(
    filter: NewspaperFilter,
    val regionsInfo: RegionsInfo,
    val anchor: View
): BaseFilterPopup()
