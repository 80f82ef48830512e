/*
 * Holds a newspaper filter, the selectable languages and the anchor view for a filter popup.
 */
package app.filter

import android.view.View
import app.catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class LanguageFilterPopup(
    val filter: NewspaperFilter,
    val languages: List<Language>,
    val anchor: View
) : BaseFilterPopup()
