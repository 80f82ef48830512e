package app.publications

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar

/**
 * The filter reaches only a parent implementing FilterListener; any other parent drops it
 * silently.
 */
class ToolbarFilterListener(val fragment: PublicationsFragment) :
    PublicationsToolbar.Listener {
    override fun onFilterSelected(filter: NewspaperFilter) {
        (fragment.parentFragment as? PublicationsFragment.FilterListener)?.onFilterSelected(filter)
    }
}
