package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.widget.PopupWindow
import androidx.appcompat.widget.Toolbar
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import lm.LayoutMode

/**
 * The publications list's toolbar. Its search field opens the search screen through
 * [searchFieldListener], which the screen hosting the list sets; a tap on the field reaches it
 * through MultiActionClickListener's publication-view action.
 */
open class PublicationsListToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : Toolbar(context, attrs) {

    /** Null while no screen listens, and the tap is then ignored. */
    var searchFieldListener: (() -> Unit)? = null

    /** Told when the reader picks another sort or layout in the options menu. */
    interface DetailsListener {
        fun onFilterChanged(filter: NewspaperFilter)
        fun onLayoutModeChanged(mode: LayoutMode)
    }

    var detailsListener: DetailsListener? = null

    /** The open options menu; each of its choices closes it first. */
    var optionsPopup: PopupWindow? = null

    var layoutMode: LayoutMode = LayoutMode.Grid

    /** The filter the list is shown with, as last chosen in the options menu. */
    var filter: NewspaperFilter? = null
        private set

    fun updateFilter(filter: NewspaperFilter) {
        this.filter = filter
    }
}
