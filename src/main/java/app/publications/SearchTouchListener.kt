package app.publications

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import app.catalog.hub.PublicationsHubViewModel.PublicationsHubEvent
import com.evsanor.pressreader.android.core.catalog.CatalogFilters

/**
 * The hub's search field takes no focus; a tap on it opens the search instead, with a fresh
 * filter. Every touch is consumed, so the field never starts editing.
 */
class SearchTouchListener(private val fragment: PublicationsFragment) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.viewModel.sendEvent(PublicationsHubEvent.OnSearchClicked(CatalogFilters.newFilter()))
        }
        return true
    }
}
